/*
 * Subclasses implement the scheduler commands. The shared helpers turn a job, its grid execution
 * and the submission details into program arguments whose paths come from pathUtils. addArguments
 * then writes those arguments under the program line of a submit script. A submission therefore
 * builds its argument list first and appends it after the executable path, so the continued lines
 * form one command.
 */
package ilib.server.grid;

import ilib.server.SettingsManager;
import ilib.server.api.dto.confgen.ConfGenSubmissionDetailsDTO;
import ilib.server.api.dto.screening.ScreeningSubmissionDetailsDTO;
import ilib.server.controller.jobs.JobConstants;
import ilib.server.persistence.entity.ConfGenGridExecution;
import ilib.server.persistence.entity.ConfgenJob;
import ilib.server.persistence.entity.GridExecution;
import ilib.server.persistence.entity.Job;
import ilib.server.persistence.entity.ScreeningGridExecution;
import ilib.server.persistence.entity.ScreeningJob;
import ilib.server.util.PathUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs jobs on a cluster through its scheduler. ExecutorFactory picks the subclass; Spring fills
 * the fields of the one it returns.
 */
public abstract class AbstractClusterExecutor
{
	@Autowired
	protected SettingsManager settingsManager;

	@Autowired
	protected PathUtils pathUtils;

	/**
	 * SGEExecutor returns the qstat text for the queue, while the PBS tests expect null, so a
	 * caller has to allow a missing report.
	 */
	public abstract String getClusterUsage(String queue) throws ClusterExecutorException;

	/**
	 * Returns a status word such as "running" or "queued", in the wording of PBSConstantUtils, and
	 * throws when the scheduler reports no such job.
	 */
	public abstract String getJobProgramStatus(String jobID) throws ClusterExecutorException;

	public abstract String submitConfGenJob(ConfgenJob confGenJob, ConfGenGridExecution confGenGridExecution, ConfGenSubmissionDetailsDTO confGenSubmissionDetailsDTO) throws ClusterExecutorException;

	public abstract String submitScreeningJob(ScreeningJob screeningJob, ScreeningGridExecution screeningGridExecution, ScreeningSubmissionDetailsDTO screeningSubmissionDetailsDTO) throws ClusterExecutorException;

	public abstract void terminateJob(String jobId) throws ClusterExecutorException;

	/**
	 * In SGEExecutor this resubmits the script that an earlier submission wrote for the same job
	 * and file identifier, and returns the new job ID.
	 */
	public abstract String restartGridExecution(Job job, GridExecution gridExecution) throws ClusterExecutorException;

	/**
	 * Each argument on a line of its own, ended by " \", so the command goes on after it.
	 */
	protected void addArguments(StringBuffer submitFileBuffer, List<String> arguments)
	{
		// Example: ["-C 3", "--simple-progress"] gives a tab, "-C 3 \", a newline, a tab,
		// "--simple-progress \" and a newline; even the last line ends in a continuation, so
		// whatever the caller appends next joins the same command.
		for (String argument : arguments)
		{
			submitFileBuffer.append("\t").append(argument).append(" \\\n");
		}
	}

	protected List<String> getScreeningArguments(ScreeningJob screeningJob, ScreeningGridExecution screeningGridExecution, ScreeningSubmissionDetailsDTO screeningSubmissionDetailsDTO)
	{
		// Example, screening job 7 with file identifier part1 and 3 cores: "-q <job
		// dir>/pharmacophores.pmz", "-d" with the database path, "-o <job
		// dir>/part1/result-hitlist.sdf", "-C 3", "--simple-progress"; flag and value share one
		// string, and the shell running the script splits them.
		String executionFolder = pathUtils.getExecutionFolder(screeningJob, screeningGridExecution.getFileIdentifier());
		return List.of(
				"-q " + pathUtils.getJobDirectory(screeningJob) + "/" + JobConstants.PHARMACOPHORE_FILENAME,
				"-d " + screeningJob.getDatabase(),
				"-o " + executionFolder + "/" + JobConstants.SCREENING_HITLIST_FILENAME,
				"-C " + screeningSubmissionDetailsDTO.getIscreenCores(),
				"--simple-progress");
	}

	protected List<String> getConfGenArguments(ConfgenJob confGenJob, ConfGenGridExecution confGenGridExecution, ConfGenSubmissionDetailsDTO confGenSubmissionDetailsDTO)
	{
		// The input is whichever molecule file getMoleculeFileForJob finds (.smi, then .mol2, else
		// .sdf); outputs go into the execution folder and the properties file is read from the job
		// directory.
		String executionFolder = pathUtils.getExecutionFolder(confGenJob, confGenGridExecution.getFileIdentifier());
		return List.of(
				"-i " + pathUtils.getMoleculeFileForJob(confGenJob),
				"-o " + executionFolder + "/" + JobConstants.CONFGEN_RESULT_DATABASE_FILENAME,
				"-l " + executionFolder + "/" + JobConstants.CONFGEN_FAILED_LOG,
				"-p " + pathUtils.getJobDirectory(confGenJob) + "/" + JobConstants.CONFGEN_ADVANCED_PROPERTIES_FILENAME);
	}
}
