package ilib.server.persistence.entity;

public class GridExecution
{
	/**
	 * Name of the execution folder inside the job directory.
	 */
	private String fileIdentifier;

	public String getFileIdentifier() {
		return fileIdentifier;
	}

	public void setFileIdentifier(String fileIdentifier) {
		this.fileIdentifier = fileIdentifier;
	}
}
