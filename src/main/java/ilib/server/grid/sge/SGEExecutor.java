/*
 * Submits and tracks jobs on Grid Engine by running its command-line tools as child processes. A
 * submission builds a shell script in a buffer: a preamble of "#$" directives, then the program
 * path and its arguments as one continued command. The script is written as the submit file in the
 * execution folder and handed to qsub, and restartGridExecution later resubmits that same file.
 * Status, usage and termination each run a command through run, which turns a non-zero exit or a
 * failed launch into ClusterExecutorException.
 */
package ilib.server.grid.sge;

import ilib.server.api.dto.JobSubmissionDetailsDTO;
import ilib.server.api.dto.confgen.ConfGenSubmissionDetailsDTO;
import ilib.server.api.dto.screening.ScreeningSubmissionDetailsDTO;
import ilib.server.controller.jobs.JobConstants;
import ilib.server.grid.AbstractClusterExecutor;
import ilib.server.grid.ClusterExecutorException;
import ilib.server.persistence.entity.ConfGenGridExecution;
import ilib.server.persistence.entity.ConfgenJob;
import ilib.server.persistence.entity.GridExecution;
import ilib.server.persistence.entity.Job;
import ilib.server.persistence.entity.ScreeningGridExecution;
import ilib.server.persistence.entity.ScreeningJob;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Runs jobs on Grid Engine through its commands qsub, qstat and qdel.
 */
public class SGEExecutor extends AbstractClusterExecutor
{

	@Override
	public String getClusterUsage(String queue) throws ClusterExecutorException
	{
		// qstat -g c prints a summary with one row per cluster queue, starting with the queue
		// name, limited here to the given queue.
		return run("qstat", "-g", "c", "-q", queue);
	}

	@Override
	public String getJobProgramStatus(String jobID) throws ClusterExecutorException
	{
		// One line a pending or running job: job-ID, prior, name, user, state, ...
		for (String line : run("qstat").split("\n"))
		{
			// Header lines fail the ID check, and the dashed separator gives one column; a row
			// such as "42 0.55500 program user r ..." yields column 4, "r", which maps to
			// "running".
			String[] columns = line.trim().split("\\s+");
			if (columns.length > 4 && columns[0].equals(jobID))
			{
				return getStatusStringForSGEState(columns[4]);
			}
		}
		// qstat lists only jobs Grid Engine still holds, so a finished, deleted or unknown ID ends
		// here.
		throw new ClusterExecutorException("Failed to retrieve job status from SGE");
	}

	/**
	 * Grid Engine's state combines letters ("hqw", "dr", "Eqw"): the first pattern found in it gives
	 * the same words as PBSConstantUtils.
	 */
	private static final String[][] SGE_STATES = { { "E", "error" }, { "d", "exiting" }, { "h", "on hold" }, { "[sST]", "suspended" }, { "[rt]", "running" }, { "[qw]", "queued" } };

	/**
	 * Order settles overlaps: "Eqw" matches E before q or w and gives "error", "dr" gives
	 * "exiting" rather than "running", and "hqw" gives "on hold"; a state with none of these
	 * letters, such as "x", falls through to ERROR_DRMAA_JOB_STATUS.
	 */
	static String getStatusStringForSGEState(String state)
	{
		for (String[] patternAndWord : SGE_STATES)
		{
			// Each pattern is wrapped in .* so a letter anywhere in the state counts; matching is
			// case-sensitive.
			if (state.matches(".*" + patternAndWord[0] + ".*"))
			{
				return patternAndWord[1];
			}
		}
		return JobConstants.ERROR_DRMAA_JOB_STATUS;
	}

	@Override
	public String submitConfGenJob(ConfgenJob confGenJob, ConfGenGridExecution confGenGridExecution, ConfGenSubmissionDetailsDTO confGenSubmissionDetailsDTO) throws ClusterExecutorException
	{
		StringBuffer submitFileBuffer = new StringBuffer();

		// The preamble also creates the execution folder, which submit needs before it can write
		// the script there.
		addSGEPreamble(submitFileBuffer, confGenJob, confGenGridExecution, confGenSubmissionDetailsDTO);

		submitFileBuffer.append(settingsManager.getIdbgenExecutablePath()).append(" \\\n");
		addArguments(submitFileBuffer, getConfGenArguments(confGenJob, confGenGridExecution, confGenSubmissionDetailsDTO));

		// As in PBSExecutor, output is redirected to the same files as the -o and -e directives.
		submitFileBuffer.append("> ").append(pathUtils.getNonErrorLogOutputFileForId(confGenJob, confGenGridExecution.getFileIdentifier())).append(" \\\n");
		// This last line has no continuation, so it ends the command that the program line began.
		submitFileBuffer.append("2> ").append(pathUtils.getErrorAndProgressOutputFileForId(confGenJob, confGenGridExecution.getFileIdentifier()));

		return submit(submitFileBuffer, confGenJob, confGenGridExecution);
	}

	@Override
	public String submitScreeningJob(ScreeningJob screeningJob, ScreeningGridExecution screeningGridExecution, ScreeningSubmissionDetailsDTO screeningSubmissionDetailsDTO) throws ClusterExecutorException
	{
		StringBuffer submitFileBuffer = new StringBuffer();

		addSGEPreamble(submitFileBuffer, screeningJob, screeningGridExecution, screeningSubmissionDetailsDTO);

		submitFileBuffer.append(settingsManager.getIscreenExecutablePath()).append(" \\\n");
		addArguments(submitFileBuffer, getScreeningArguments(screeningJob, screeningGridExecution, screeningSubmissionDetailsDTO));

		// Set on the passed entity before the script is written and submitted, for example
		// numCores 3 for 3 iscreen cores.
		screeningJob.setNumCores(screeningSubmissionDetailsDTO.getIscreenCores());
		screeningJob.setCommand(settingsManager.getIscreenExecutablePath());
		screeningJob.setNativeSpecification("sge");
		screeningJob.setProgressMode("--simple-progress");
		screeningJob.setExecMode("multi");

		return submit(submitFileBuffer, screeningJob, screeningGridExecution);
	}

	void addSGEPreamble(StringBuffer submitFileBuffer, Job job, GridExecution gridExecution, JobSubmissionDetailsDTO jobSubmissionDetailsDTO)
	{
		submitFileBuffer.append("####  SGE preamble\n\n");

		// Control characters in the job name become spaces, so the name stays on this line.
		submitFileBuffer.append("#$ -N ").append(job.getName() == null ? null : job.getName().replaceAll("\\p{Cntrl}", " ")).append("\n");
		// With parallel environment smp and 4 slots per job this writes "#$ -pe smp 4".
		submitFileBuffer.append("#$ -pe ").append(settingsManager.getSgeParallelEnvironment()).append(" ").append(jobSubmissionDetailsDTO.getSchedulerSlotsPerJob()).append("\n");
		submitFileBuffer.append("#$ -q ").append(settingsManager.getSgeQueue()).append("\n");
		submitFileBuffer.append("#$ -p ").append(jobSubmissionDetailsDTO.getNegativePriority()).append("\n");

		// Creates the execution folder; the job directory must already exist.
		new File(pathUtils.getExecutionFolder(job, gridExecution.getFileIdentifier())).mkdir();
		// mkdir's result is ignored: without the job directory nothing is created, and the failure
		// shows only when submit cannot write the script, as "Failed to write sge submit file:
		// ...".
		submitFileBuffer.append("#$ -o ").append(pathUtils.getNonErrorLogOutputFileForId(job, gridExecution.getFileIdentifier())).append("\n");
		submitFileBuffer.append("#$ -e ").append(pathUtils.getErrorAndProgressOutputFileForId(job, gridExecution.getFileIdentifier())).append("\n");

		String optionString = settingsManager.getSgeOptionString();
		// A blank option string writes no directive; otherwise it is trimmed and written after "#$
		// ", for example "#$ -l h_vmem=2G".
		if (!optionString.isBlank())
		{
			submitFileBuffer.append("#$ ").append(optionString.trim()).append("\n");
		}

		submitFileBuffer.append("####  End SGE preamble\n\n");
	}

	private String submit(StringBuffer submitFileBuffer, Job job, GridExecution gridExecution) throws ClusterExecutorException
	{
		// FileWriter replaces any earlier script, and try-with-resources closes the file before
		// qsub reads it.
		try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(pathUtils.getSgeSubmitFilePathForJob(job, gridExecution.getFileIdentifier()))))
		{
			bufferedWriter.write(submitFileBuffer.toString());
		} catch (IOException e)
		{
			throw new ClusterExecutorException("Failed to write sge submit file: " + e.getMessage(), e);
		}
		return restartGridExecution(job, gridExecution);
	}

	@Override
	public void terminateJob(String jobId) throws ClusterExecutorException
	{
		// qdel exits non-zero for an unknown ID, which run turns into an exception.
		run("qdel", jobId);
	}

	/**
	 * Needs the script written by an earlier submit for the same job and file identifier; qsub
	 * -terse prints just the job ID and a newline, which trim drops, so each call returns a fresh
	 * ID such as "43".
	 */
	@Override
	public String restartGridExecution(Job job, GridExecution gridExecution) throws ClusterExecutorException
	{
		// Submits the sge.submit that the earlier submit call wrote; -terse prints the job ID alone.
		return run("qsub", "-terse", pathUtils.getSgeSubmitFilePathForJob(job, gridExecution.getFileIdentifier())).trim();
	}

	/** The command's output, stderr included. */
	private static String run(String... command) throws ClusterExecutorException
	{
		try
		{
			// stderr is merged into stdout, so one read collects all output and no unread error
			// pipe can stall the child.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			// Reading to the end before waitFor keeps the child from blocking on a full pipe;
			// bytes are decoded with the platform default charset.
			String output = new String(process.getInputStream().readAllBytes());
			if (process.waitFor() != 0)
			{
				throw new ClusterExecutorException("Failed to run " + String.join(" ", command) + ": " + output);
			}
			return output;
		} catch (IOException | InterruptedException e)
		{
			throw new ClusterExecutorException("Failed to run " + String.join(" ", command) + ": " + e.getMessage(), e);
		}
	}
}
