/*
 * Adds no fields, so a confgen submission carries only the shared slot and priority settings.
 */
package ilib.server.api.dto.confgen;

import ilib.server.api.dto.JobSubmissionDetailsDTO;

public class ConfGenSubmissionDetailsDTO extends JobSubmissionDetailsDTO
{
}
