package ilib.server.util;

import ilib.server.SettingsManager;
import ilib.server.controller.jobs.JobConstants;
import ilib.server.persistence.entity.Job;
import ilib.server.persistence.entity.ScreeningJob;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The job directory holds a job's inputs, and a folder for each grid execution, named by its file
 * identifier, with its submit file, logs and results. All paths are absolute, as the scheduler may
 * run the job in another working directory.
 */
@Component
public class PathUtils
{
	@Autowired
	private SettingsManager settingsManager;

	public String getJobDirectory(Job job)
	{
		String directory = job instanceof ScreeningJob ? settingsManager.getScreeningJobDirectory() : settingsManager.getConfgenJobDirectory();
		return new File(directory, String.valueOf(job.getId())).getAbsolutePath();
	}

	public String getExecutionFolder(Job job, String fileIdentifier)
	{
		return getJobDirectory(job) + "/" + fileIdentifier;
	}

	/**
	 * The molecule file that the job directory holds, .sdf when it holds none.
	 */
	public String getMoleculeFileForJob(Job job)
	{
		for (String fileName : new String[] { JobConstants.SMI_MOLECULE_FILENAME, JobConstants.MOL2_MOLECULE_FILENAME })
		{
			if (new File(getJobDirectory(job), fileName).exists())
			{
				return getJobDirectory(job) + "/" + fileName;
			}
		}
		return getJobDirectory(job) + "/" + JobConstants.SDF_MOLECULE_FILENAME;
	}

	public String getNonErrorLogOutputFileForId(Job job, String fileIdentifier)
	{
		return getExecutionFolder(job, fileIdentifier) + "/" + JobConstants.SUBJOB_SUMMARY_FILENAME;
	}

	public String getErrorAndProgressOutputFileForId(Job job, String fileIdentifier)
	{
		return getExecutionFolder(job, fileIdentifier) + "/" + JobConstants.SUBJOB_PROGRESS_FILENAME;
	}

	public String getPbsSubmitFilePathForJob(Job job, String fileIdentifier)
	{
		return getExecutionFolder(job, fileIdentifier) + "/" + JobConstants.PBS_SUBMIT_FILENAME;
	}

	public String getSgeSubmitFilePathForJob(Job job, String fileIdentifier)
	{
		return getExecutionFolder(job, fileIdentifier) + "/" + JobConstants.SGE_SUBMIT_FILENAME;
	}
}
