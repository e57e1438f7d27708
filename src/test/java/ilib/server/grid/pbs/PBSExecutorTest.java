/*
 * Runs the shared executor tests and PBS-specific ones against a PBS/Torque server, with
 * scheduler=pbs choosing the executor and "pbs/torque" expected as native specification.
 */
package ilib.server.grid.pbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilib.server.grid.ClusterExecutorException;
import ilib.server.grid.ExecutorTestSupport;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "scheduler=pbs")
class PBSExecutorTest extends ExecutorTestSupport
{
	PBSExecutorTest()
	{
		super("pbs/torque");
	}

	@Test
	void submitScreeningJobRunsIscreen() throws Exception
	{
		String jobId = executor.submitScreeningJob(screeningJob, screeningExecution, screeningDetails);

		assertTrue(jobId.matches("\\d+"), jobId);
		String submitFile = read("screening/7/part1/pbs.submit");
		// Expected preamble: the name's newline turned into a space, one node with 4 processors
		// from the slot count, then priority -5.
		assertTrue(submitFile.contains("#PBS -N kinase screen\n#PBS -l nodes=1:ppn=4\n#PBS -p -5\n"), submitFile);
		assertScreeningJobIsSet();
		awaitScreeningOutput();
	}

	@Test
	void submitConfGenJobRunsIdbgenAndReturnsQsubOutput() throws Exception
	{
		String output = executor.submitConfGenJob(confgenJob, confgenExecution, confgenDetails);

		// The confgen submission returns qsub's output with the server suffix, such as
		// "123.localhost", while the screening one returns digits only.
		assertTrue(output.matches("\\d+\\.localhost"), output);
		awaitConfgenOutput();
	}

	@Test
	void statusIsRunningThenCompletedAndUnknownIdFails() throws Exception
	{
		String jobId = executor.submitScreeningJob(screeningJob, screeningExecution, screeningDetails);

		assertEquals("running", executor.getJobProgramStatus(jobId));
		// Unlike Grid Engine, the job stays listed after it ends, with state C, which maps to
		// "completed".
		await(() -> executor.getJobProgramStatus(jobId).equals("completed"));
		assertThrows(ClusterExecutorException.class, () -> executor.getJobProgramStatus("999999"));
	}

	@Test
	void terminateEndsTheJob() throws Exception
	{
		String jobId = executor.submitScreeningJob(screeningJob, screeningExecution, screeningDetails);

		assertTerminateEndsTheProgram(jobId);
		assertEquals("completed", executor.getJobProgramStatus(jobId));
	}

	@Test
	void clusterUsageIsNull() throws Exception
	{
		// This executor reports no cluster usage.
		assertNull(executor.getClusterUsage("batch"));
	}

	@Test
	void stateLettersGiveStatusWords()
	{
		assertEquals("queued", PBSConstantUtils.getStatusStringForPBSLetter("W"));
		assertEquals("on hold", PBSConstantUtils.getStatusStringForPBSLetter("H"));
		// An unknown letter gives ERROR_DRMAA_JOB_STATUS, which reads "not available".
		assertEquals("not available", PBSConstantUtils.getStatusStringForPBSLetter("X"));
	}
}
