/*
 * Adds the core count that getScreeningArguments passes as "-C", and that SGEExecutor also stores
 * as the screening job's numCores.
 */
package ilib.server.api.dto.screening;

import ilib.server.api.dto.JobSubmissionDetailsDTO;

public class ScreeningSubmissionDetailsDTO extends JobSubmissionDetailsDTO
{
	private int iscreenCores;

	public int getIscreenCores() {
		return iscreenCores;
	}

	public void setIscreenCores(int iscreenCores) {
		this.iscreenCores = iscreenCores;
	}
}
