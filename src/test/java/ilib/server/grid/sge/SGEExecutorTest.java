/*
 * Runs the shared tests and Grid Engine-specific ones; the properties fix the parallel environment
 * and queue, so the preamble can be compared as literal text.
 */
package ilib.server.grid.sge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilib.server.grid.ClusterExecutorException;
import ilib.server.grid.ExecutorTestSupport;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = { "scheduler=sge", "scheduler.sge.parallel.environment=smp", "scheduler.sge.queue=all.q" })
class SGEExecutorTest extends ExecutorTestSupport
{
	SGEExecutorTest()
	{
		super("sge");
	}

	@Test
	void submitScreeningJobRunsIscreen() throws Exception
	{
		// The option string must come out as its own "#$" directive line.
		settingsManager.setSgeOptionString("-l h_vmem=2G");

		String jobId = executor.submitScreeningJob(screeningJob, screeningExecution, screeningDetails);

		assertTrue(jobId.matches("\\d+"), jobId);
		String submitFile = read("screening/7/part1/sge.submit");
		// The name's newline becomes a space, followed by "-pe smp 4" from the slots setting, the
		// queue, and priority -5, in this order.
		assertTrue(submitFile.contains("#$ -N kinase screen\n#$ -pe smp 4\n#$ -q all.q\n#$ -p -5\n"), submitFile);
		assertTrue(submitFile.contains("\n#$ -l h_vmem=2G\n"), submitFile);
		assertScreeningJobIsSet();
		awaitScreeningOutput();
	}

	@Test
	void submitConfGenJobRunsIdbgen() throws Exception
	{
		String jobId = executor.submitConfGenJob(confgenJob, confgenExecution, confgenDetails);

		assertTrue(jobId.matches("\\d+"), jobId);
		awaitConfgenOutput();
	}

	@Test
	void blankOptionStringWritesNoDirective() throws Exception
	{
		// A single space counts as blank, so no empty "#$ " line may appear.
		settingsManager.setSgeOptionString(" ");

		executor.submitConfGenJob(confgenJob, confgenExecution, confgenDetails);

		assertFalse(read("confgen/8/c1/sge.submit").contains("#$ \n"));
	}

	@Test
	void statusIsRunningUntilTheJobLeavesQstat() throws Exception
	{
		String jobId = executor.submitScreeningJob(screeningJob, screeningExecution, screeningDetails);

		assertEquals("running", executor.getJobProgramStatus(jobId));
		// Polls until the job is gone from qstat, where the status lookup throws with exactly this
		// message.
		await(() -> {
			try
			{
				executor.getJobProgramStatus(jobId);
				return false;
			} catch (ClusterExecutorException e)
			{
				return e.getMessage().equals("Failed to retrieve job status from SGE");
			}
		});
	}

	@Test
	void terminateEndsTheJobAndUnknownIdFails() throws Exception
	{
		String jobId = executor.submitScreeningJob(screeningJob, screeningExecution, screeningDetails);

		assertTerminateEndsTheProgram(jobId);
		// After qdel the job leaves qstat, so its status throws; qdel of an unknown ID fails as
		// well.
		assertThrows(ClusterExecutorException.class, () -> executor.getJobProgramStatus(jobId));
		assertThrows(ClusterExecutorException.class, () -> executor.terminateJob("999999"));
	}

	@Test
	void clusterUsageIsQstatOfTheQueue() throws Exception
	{
		// The qstat -g c summary has a row starting with the queue name.
		assertTrue(executor.getClusterUsage("all.q").lines().anyMatch(line -> line.startsWith("all.q ")));
	}

	@Test
	void statesGiveTheWordsOfPbs()
	{
		// Each state takes the first match in SGE_STATES: E before q, d before r, h before q; an
		// unmatched "x" gives "not available".
		assertEquals("error", SGEExecutor.getStatusStringForSGEState("Eqw"));
		assertEquals("exiting", SGEExecutor.getStatusStringForSGEState("dr"));
		assertEquals("on hold", SGEExecutor.getStatusStringForSGEState("hqw"));
		assertEquals("suspended", SGEExecutor.getStatusStringForSGEState("s"));
		assertEquals("running", SGEExecutor.getStatusStringForSGEState("t"));
		assertEquals("queued", SGEExecutor.getStatusStringForSGEState("qw"));
		assertEquals("not available", SGEExecutor.getStatusStringForSGEState("x"));
	}
}
