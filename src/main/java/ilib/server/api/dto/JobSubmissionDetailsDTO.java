/*
 * Settings that every submission shares; SGEExecutor writes them as the -pe slot count and the -p
 * priority, for example "-pe smp 4" and "-p -5".
 */
package ilib.server.api.dto;

public class JobSubmissionDetailsDTO
{
	private int schedulerSlotsPerJob;

	private int negativePriority;

	public int getSchedulerSlotsPerJob() {
		return schedulerSlotsPerJob;
	}

	public void setSchedulerSlotsPerJob(int schedulerSlotsPerJob) {
		this.schedulerSlotsPerJob = schedulerSlotsPerJob;
	}

	public int getNegativePriority() {
		return negativePriority;
	}

	public void setNegativePriority(int negativePriority) {
		this.negativePriority = negativePriority;
	}
}
