/*
 * Stand-in for the PBS Java API (com.tupilabs:pbs-java-api), which no registry here serves: only
 * the members that this project calls, run through the qsub, qstat and qdel on the PATH.
 */
package com.tupilabs.pbs;

import com.tupilabs.pbs.model.Job;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PBS
{
	/** Exit status of qstat for a job ID that the server does not know. */
	private static final int UNKNOWN_JOB_ID = 153;

	public static String qsub(String input)
	{
		return run(0, "qsub", input).trim();
	}

	public static List<Job> qstat(String name)
	{
		List<Job> jobs = new ArrayList<>();
		for (String line : run(UNKNOWN_JOB_ID, "qstat", "-f", name).split("\n"))
		{
			String[] keyAndValue = line.trim().split(" = ", 2);
			if (keyAndValue.length == 2 && keyAndValue[0].equals("job_state"))
			{
				jobs.add(new Job(keyAndValue[1]));
			}
		}
		return jobs;
	}

	public static void qdel(String jobId)
	{
		run(0, "qdel", jobId);
	}

	/** The output; empty for acceptedStatus; an exception for another failure. */
	private static String run(int acceptedStatus, String... command)
	{
		try
		{
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			String output = new String(process.getInputStream().readAllBytes());
			int status = process.waitFor();
			if (status != 0 && status != acceptedStatus)
			{
				throw new IllegalStateException(String.join(" ", command) + " failed (" + status + "): " + output);
			}
			return status == 0 ? output : "";
		} catch (IOException | InterruptedException e)
		{
			throw new IllegalStateException(String.join(" ", command) + " failed: " + e.getMessage(), e);
		}
	}
}
