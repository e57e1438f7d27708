package ilib.server.grid.pbs;

import ilib.server.controller.jobs.JobConstants;

public class PBSConstantUtils
{
	/**
	 * The status text for the one-letter job state of PBS/Torque's qstat.
	 */
	public static String getStatusStringForPBSLetter(String letter)
	{
		switch (letter)
		{
		case "Q":
		case "W":
			return "queued";
		case "H":
			return "on hold";
		case "R":
		case "T":
			return "running";
		case "S":
			return "suspended";
		case "E":
			return "exiting";
		case "C":
			return "completed";
		default:
			return JobConstants.ERROR_DRMAA_JOB_STATUS;
		}
	}
}
