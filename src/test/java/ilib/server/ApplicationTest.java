/*
 * Starts the whole application once per scheduler name and checks which executor bean Spring made;
 * the unknown name runs in its own JVM because it ends the process.
 */
package ilib.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import ilib.server.grid.AbstractClusterExecutor;

import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

class ApplicationTest
{
	@ParameterizedTest
	@CsvSource({ "pbs, ilib.server.grid.pbs.PBSExecutor", "' Torque ', ilib.server.grid.pbs.PBSExecutor", "sge, ilib.server.grid.sge.SGEExecutor" })
	void startPicksTheExecutorOfTheScheduler(String scheduler, Class<?> executorClass)
	{
		// The " Torque " case expects the name to be matched after trimming and regardless of
		// case.
		try (ConfigurableApplicationContext context = SpringApplication.run(Application.class, "--scheduler=" + scheduler))
		{
			assertInstanceOf(executorClass, context.getBean(AbstractClusterExecutor.class));
		}
	}

	@Test
	void unknownSchedulerEndsTheProcessWithStatus1() throws Exception
	{
		// A separate java process on the test's class path, so its exit ends only that process;
		// its output is discarded, so it cannot fill a pipe and block.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), Application.class.getName(), "--scheduler=lsf")
				.redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		assertEquals(1, process.waitFor());
	}
}
