/*
 * Subclasses choose the scheduler through Spring test properties and pass the name the executor
 * stores as native specification. They inherit two shared tests plus helpers. Before each test,
 * the settings point at a fresh temporary directory and use the program for both executables, so
 * jobs write their output there. The await helpers then poll those files, since the cluster runs
 * jobs asynchronously. A working scheduler with its commands on the PATH is required.
 */
package ilib.server.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilib.server.SettingsManager;
import ilib.server.api.dto.confgen.ConfGenSubmissionDetailsDTO;
import ilib.server.api.dto.screening.ScreeningSubmissionDetailsDTO;
import ilib.server.persistence.entity.ConfGenGridExecution;
import ilib.server.persistence.entity.ConfgenJob;
import ilib.server.persistence.entity.ScreeningGridExecution;
import ilib.server.persistence.entity.ScreeningJob;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.CleanupMode;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Screening job 7 and confgen job 8, run by a program that prints its process ID and arguments,
 * writes a line to stderr and sleeps; and the tests that read alike for each scheduler.
 */
public abstract class ExecutorTestSupport
{
	/** The scheduler as the executor names it: "pbs/torque" or "sge". */
	private final String scheduler;

	/**
	 * Relative to directory: the stdout file of job 7, execution part1, whose first word is the
	 * program's process ID.
	 */
	protected static final String SCREENING_LOG = "screening/7/part1/non-error-log.txt";

	@Autowired
	protected AbstractClusterExecutor executor;

	@Autowired
	protected SettingsManager settingsManager;

	/** Kept: the jobs submitted in a test may still write to it after the test. */
	@TempDir(cleanup = CleanupMode.NEVER)
	protected Path directory;

	/**
	 * JUnit makes a new test instance per test by default, so each test starts from fresh objects.
	 */
	protected ScreeningJob screeningJob = new ScreeningJob();
	protected ScreeningGridExecution screeningExecution = new ScreeningGridExecution();
	protected ScreeningSubmissionDetailsDTO screeningDetails = new ScreeningSubmissionDetailsDTO();
	protected ConfgenJob confgenJob = new ConfgenJob();
	protected ConfGenGridExecution confgenExecution = new ConfGenGridExecution();
	protected ConfGenSubmissionDetailsDTO confgenDetails = new ConfGenSubmissionDetailsDTO();

	protected ExecutorTestSupport(String scheduler)
	{
		this.scheduler = scheduler;
	}

	@BeforeEach
	void createJobs() throws IOException
	{
		// "$$" is the script's own process ID and comes before its arguments; stderr gets
		// "progress", and the two-second sleep keeps the job running while tests query it.
		Path program = Files.writeString(directory.resolve("program"), "#!/bin/sh\necho $$ \"$@\"\necho progress >&2\nsleep 2\n");
		program.toFile().setExecutable(true);
		settingsManager.setIscreenExecutablePath(program.toString());
		settingsManager.setIdbgenExecutablePath(program.toString());
		settingsManager.setScreeningJobDirectory(directory + "/screening");
		settingsManager.setConfgenJobDirectory(directory + "/confgen");
		// Only the job directories exist beforehand, and the executor makes the execution folders;
		// the .smi file makes getMoleculeFileForJob pick it over the .sdf default.
		Files.createDirectories(directory.resolve("screening/7"));
		Files.createFile(Files.createDirectories(directory.resolve("confgen/8")).resolve("molecules.smi"));

		screeningJob.setId(7);
		// The newline checks that control characters in the name become a space in the preamble.
		screeningJob.setName("kinase\nscreen");
		screeningJob.setDatabase("/data/kinase-library.ldb");
		screeningExecution.setFileIdentifier("part1");
		screeningDetails.setIscreenCores(3);
		screeningDetails.setSchedulerSlotsPerJob(4);
		// Slots 4, priority -5 and cores 3 reappear as "-pe smp 4" or "ppn=4", "-p -5" and "-C 3";
		// the confgen details stay at zero.
		screeningDetails.setNegativePriority(-5);
		confgenJob.setId(8);
		confgenExecution.setFileIdentifier("c1");
	}

	@Test
	void restartSubmitsTheSameFileAgain() throws Exception
	{
		String jobId = executor.submitScreeningJob(screeningJob, screeningExecution, screeningDetails);

		String restartedId = executor.restartGridExecution(screeningJob, screeningExecution);

		// A restart resubmits the same file, so it must give another numeric job ID, and the
		// sleeping program keeps that job running.
		assertTrue(restartedId.matches("\\d+") && !restartedId.equals(jobId), restartedId);
		assertEquals("running", executor.getJobProgramStatus(restartedId));
	}

	@Test
	void missingJobDirectoryFailsToWriteTheSubmitFile()
	{
		// Job 70 has no directory, so the execution folder cannot be made and writing the submit
		// file fails with the executor's message.
		screeningJob.setId(70);

		Exception exception = assertThrows(ClusterExecutorException.class, () -> executor.submitScreeningJob(screeningJob, screeningExecution, screeningDetails));
		assertTrue(exception.getMessage().startsWith("Failed to write " + scheduler + " submit file: "), exception.getMessage());
	}

	/**
	 * Native specification must equal the scheduler name passed by the subclass.
	 */
	protected void assertScreeningJobIsSet()
	{
		assertEquals(3, screeningJob.getNumCores());
		assertEquals(settingsManager.getIscreenExecutablePath(), screeningJob.getCommand());
		assertEquals(scheduler, screeningJob.getNativeSpecification());
		assertEquals("--simple-progress", screeningJob.getProgressMode());
		assertEquals("multi", screeningJob.getExecMode());
	}

	/** Empty while the file does not exist. */
	protected String read(String name) throws IOException
	{
		Path file = directory.resolve(name);
		return Files.exists(file) ? Files.readString(file) : "";
	}

	protected void awaitOutput(String executionFolder, String arguments) throws Exception
	{
		// stdout must end with a space, the arguments joined by single spaces and a newline, the
		// space following the process ID; stderr must be exactly "progress" and a newline.
		await(() -> read(executionFolder + "/non-error-log.txt").endsWith(" " + arguments + "\n"));
		await(() -> read(executionFolder + "/errors-and-progress-report.txt").equals("progress\n"));
	}

	protected void awaitScreeningOutput() throws Exception
	{
		String job = directory + "/screening/7";
		// The arguments in the order getScreeningArguments builds them, with the job directory
		// under the temporary directory.
		awaitOutput("screening/7/part1", "-q " + job + "/pharmacophores.pmz -d /data/kinase-library.ldb -o " + job + "/part1/result-hitlist.sdf -C 3 --simple-progress");
	}

	protected void awaitConfgenOutput() throws Exception
	{
		String job = directory + "/confgen/8";
		awaitOutput("confgen/8/c1", "-i " + job + "/molecules.smi -o " + job + "/c1/results.ldb -l " + job + "/c1/results-failed.log -p " + job + "/advanced.properties");
	}

	/** Waits up to ten seconds for the condition. */
	protected static void await(Callable<Boolean> condition) throws Exception
	{
		// The condition is checked before each sleep: i reaches 100 after 100 sleeps of 100 ms,
		// about ten seconds, and the next failed check fails the assertion.
		for (int i = 0; !condition.call(); i++)
		{
			assertTrue(i < 100, "condition not met in ten seconds");
			Thread.sleep(100);
		}
	}

	protected void assertTerminateEndsTheProgram(String jobId) throws Exception
	{
		await(() -> !read(SCREENING_LOG).isEmpty());
		// The process ID is the first space-separated word of the log, as the program prints it.
		long pid = Long.parseLong(read(SCREENING_LOG).split(" ")[0]);
		executor.terminateJob(jobId);
		// ProcessHandle.of is empty once no such process exists, which also counts as ended.
		await(() -> ProcessHandle.of(pid).map(process -> !process.isAlive()).orElse(true));
	}
}
