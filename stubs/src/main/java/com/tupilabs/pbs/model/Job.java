/*
 * Stand-in for the job of the PBS Java API (com.tupilabs:pbs-java-api): only its state.
 */
package com.tupilabs.pbs.model;

public class Job
{
	private final String state;

	public Job(String state)
	{
		this.state = state;
	}

	/** The one-letter job state of qstat, such as "R". */
	public String getState()
	{
		return state;
	}
}
