/*
 * Runs jobs under PBS/Torque by writing one shell submit script per grid execution and passing its
 * path to PBS.qsub. Both submit methods build the script in a StringBuffer. addPBSPreamble writes
 * #PBS directives for name, slots, priority and output files, and the program path and its
 * arguments follow. The script is written to the path from pathUtils before qsub runs, and
 * restartGridExecution later resubmits that same file unchanged, so the file must still exist.
 * Status and cancel go through PBS.qstat and PBS.qdel by job id.
 */
package ilib.server.grid.pbs;

import com.tupilabs.pbs.PBS;
import com.tupilabs.pbs.model.Job;

import ilib.server.api.dto.JobSubmissionDetailsDTO;
import ilib.server.api.dto.confgen.ConfGenSubmissionDetailsDTO;
import ilib.server.api.dto.screening.ScreeningSubmissionDetailsDTO;
import ilib.server.grid.AbstractClusterExecutor;
import ilib.server.grid.ClusterExecutorException;
import ilib.server.persistence.entity.ConfGenGridExecution;
import ilib.server.persistence.entity.ConfgenJob;
import ilib.server.persistence.entity.GridExecution;
import ilib.server.persistence.entity.ScreeningGridExecution;
import ilib.server.persistence.entity.ScreeningJob;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class PBSExecutor extends AbstractClusterExecutor
{

	@Override
	public String getClusterUsage(String queue) throws ClusterExecutorException
	{
		return null;
	}

	/**
	 * Expects qstat to list exactly one job for the id, and throws on zero or several matches.
	 * Otherwise PBSConstantUtils turns the job's state letter into a status text.
	 */
	@Override
	public String getJobProgramStatus(String jobID) throws ClusterExecutorException 
	{

		List<Job> jobs=PBS.qstat(jobID);
		
		if( jobs.size() != 1)
		{
			throw new ClusterExecutorException( "Failed to retrieve job status from PBS/Torque"); 
		}
		
		Job job=jobs.get(0);
		
		return PBSConstantUtils.getStatusStringForPBSLetter(job.getState());
	}

	@Override
	public String submitConfGenJob(ConfgenJob confGenJob, ConfGenGridExecution confGenGridExecution, ConfGenSubmissionDetailsDTO confGenSubmissionDetailsDTO) throws ClusterExecutorException
	{
		
		StringBuffer submitFileBuffer=new StringBuffer();
		
		// pbs submit file preamble:
		addPBSPreamble(submitFileBuffer, confGenJob, confGenGridExecution, confGenSubmissionDetailsDTO);
		
		// A backslash followed by a newline continues one shell command over the argument lines
		// that follow.
		submitFileBuffer.append(settingsManager.getIdbgenExecutablePath()).append("\\\n");

		
		// add idbgen arguments:
		List<String> arguments=getConfGenArguments( confGenJob, confGenGridExecution, confGenSubmissionDetailsDTO);
		addArguments(submitFileBuffer, arguments);
		
		File nonErrorLogFile=new File ( pathUtils.getNonErrorLogOutputFileForId( confGenJob, confGenGridExecution.getFileIdentifier()) );
		// File.mkdir creates only the direct parent directory; missing ancestors are not created.
		nonErrorLogFile.getParentFile().mkdir();
		// Sends standard output to the non-error log. The next line sends standard error to the
		// progress file and ends the command with no continuation.
		submitFileBuffer.append("> ").append(nonErrorLogFile.getAbsolutePath()).append(" \\\n");
		
		File errorAndProgressFile=new File ( pathUtils.getErrorAndProgressOutputFileForId( confGenJob, confGenGridExecution.getFileIdentifier()) );
		submitFileBuffer.append("2> ").append(errorAndProgressFile.getAbsolutePath());
		
		
		try
		{
			// Try-with-resources closes and flushes the writer before qsub below reads the file.
			try(BufferedWriter bw = new BufferedWriter(new FileWriter(pathUtils.getPbsSubmitFilePathForJob( confGenJob, confGenGridExecution.getFileIdentifier() ) ) ) )
			{
				bw.write(submitFileBuffer.toString());
			}
		}catch (IOException e)
		{
			throw new ClusterExecutorException("Failed to write pbs/torque submit file: "+e.getMessage(), e);
		}
		
		// Returns qsub's text as is, unlike the screening and restart paths, which cut it at the
		// first dot.
		return PBS.qsub( pathUtils.getPbsSubmitFilePathForJob( confGenJob , confGenGridExecution.getFileIdentifier() ) );
		
	}


	void addPBSPreamble(StringBuffer submitFileBuffer, ilib.server.persistence.entity.Job job, GridExecution gridExecution, JobSubmissionDetailsDTO jobSubmissionDetailsDTO) 
	{

		submitFileBuffer.append("####  PBS preamble\n\n");
		
		// Control characters in the name become spaces, so a name holding a newline cannot start a
		// new directive line. A null name is appended as the text "null".
		submitFileBuffer.append("#PBS -N ").append(toDirectiveValue(job.getName())).append("\n");
		// Always asks for one node, with the slot count as processors per node.
		submitFileBuffer.append("#PBS -l nodes=1:ppn=").append(jobSubmissionDetailsDTO.getSchedulerSlotsPerJob()).append("\n");
		submitFileBuffer.append("#PBS -p ").append(jobSubmissionDetailsDTO.getNegativePriority()).append("\n");
	
		
		File nonErrorLogFile=new File ( pathUtils.getNonErrorLogOutputFileForId( job, gridExecution.getFileIdentifier()) );
		nonErrorLogFile.getParentFile().mkdir();
		// The -o and -e files are the same ones that submitConfGenJob also redirects into.
		submitFileBuffer.append("#PBS -o ").append(nonErrorLogFile.getAbsolutePath()).append("\n");
		
		File errorAndProgressFile=new File ( pathUtils.getErrorAndProgressOutputFileForId( job, gridExecution.getFileIdentifier()) );
		submitFileBuffer.append("#PBS -e ").append(errorAndProgressFile.getAbsolutePath()).append("\n");
		

		submitFileBuffer.append("####  End PBS preamble\n\n");
	}

	private static String toDirectiveValue(String value)
	{
		if (value == null)
		{
			return null;
		}
		// \p{Cntrl} matches ASCII control characters, including tab, CR and LF, and each becomes
		// one space, so a CR LF pair turns into two spaces.
		return value.replaceAll("\\p{Cntrl}", " ");
	}

	@Override
	public String	submitScreeningJob(ScreeningJob screeningJob , ScreeningGridExecution screeningGridExecution, ScreeningSubmissionDetailsDTO screeningSubmissionDetailsDTO) throws ClusterExecutorException
	{
	
		StringBuffer submitFileBuffer=new StringBuffer();
		
		// pbs submit file preamble:
		addPBSPreamble(submitFileBuffer, screeningJob, screeningGridExecution, screeningSubmissionDetailsDTO);
		
		// Unlike the conformer path, no shell redirects follow, so output goes only to the
		// preamble's -o and -e files.
		submitFileBuffer.append(settingsManager.getIscreenExecutablePath()).append(" \\\n");

		
		// add iscreenArguments:
		addArguments(submitFileBuffer, getScreeningArguments( screeningJob, screeningGridExecution, screeningSubmissionDetailsDTO));

		
		
		// These job fields are set before the script is written, so they stay set even if the
		// write or qsub fails.
		screeningJob.setNumCores(screeningSubmissionDetailsDTO.getIscreenCores());
		screeningJob.setCommand(settingsManager.getIscreenExecutablePath());
		screeningJob.setNativeSpecification("pbs/torque");
		screeningJob.setProgressMode("--simple-progress");
		screeningJob.setExecMode("multi");
		

		
		
		try
		{
			try(BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(pathUtils.getPbsSubmitFilePathForJob(screeningJob, screeningGridExecution.getFileIdentifier()))))
			{
				bufferedWriter.write(submitFileBuffer.toString());
			}
		}catch (IOException e)
		{
			throw new ClusterExecutorException("Failed to write pbs/torque submit file: "+e.getMessage(), e);
		}	
		
		String nodeAndIdString=PBS.qsub(pathUtils.getPbsSubmitFilePathForJob(screeningJob,screeningGridExecution.getFileIdentifier()));
		
		
		// For output such as "1234.server" this yields "1234"; text with no dot is returned whole.
		String[] splits=nodeAndIdString.split("\\.");

		
		
		// qsub returns the job id followed by the server name, return only the leading number:
		return splits[0];
	}

	
	
	@Override
	public void terminateJob(String jobId) throws ClusterExecutorException
	{
		PBS.qdel(jobId);
	}

	@Override
	public String restartGridExecution(ilib.server.persistence.entity.Job job, GridExecution gridExecution) throws ClusterExecutorException
	{
		
		// Submits the script written by the earlier submit call without rebuilding it, so changed
		// settings do not reach the rerun.
		String nodeAndIdString=PBS.qsub(pathUtils.getPbsSubmitFilePathForJob(job,gridExecution.getFileIdentifier()));
		
		String[] splits=nodeAndIdString.split("\\.");
		
		// qsub returns the job id followed by the server name, return only the leading number:
		return splits[0];
	}

}
