/*
 * Holds the server's configuration values, each injected by Spring from the property key in its
 * @Value placeholder when this @Component singleton is created. The values cover tool executable
 * paths and memory sizes, job and upload directories, the scheduler choice and its SGE options,
 * job-splitting chunk sizes, and switches for merging conformer databases and moving finished
 * jobs. Other beans read the values through the getters. The setters overwrite the injected value
 * in place, so every holder of this shared instance sees the change.
 */
package ilib.server;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * No placeholder carries a default after a colon, so each value comes only from the configured
 * property sources. The int and boolean fields need text that Spring can convert, such as "8" or
 * "true".
 */
@Component
public class SettingsManager 
{	
	/**
	 * Number of cores used for iscreen
	 */
	@Value("${iscreen.amount.cores}")
	private int iscreenAmountCores;
	
	/**
	 * Path to the iscreen program. PBSExecutor writes it as the command of screening submit
	 * scripts and also stores it as the screening job's command.
	 */
	@Value("${iscreen.path.executable}")
	private String iscreenExecutablePath;
	
	
	/**
	 * Path to idbgen. PBSExecutor writes it as the command of conformer-generation submit scripts.
	 */
	@Value("${idbgen.path.executable}")
	private String idbgenExecutablePath;
	
	
	/**
	 * Memory amount for iscreen as a plain int. This class fixes no unit for it.
	 */
	@Value("${iscreen.memory}")
	private int iscreenMemory;
	
	
	@Value("${libsize.path.executable}")
	private String libSizeExecutablePath;
	
	@Value("${idbmerger.path.executable}")
	private String idbmergerExecutablePath;
	
	/**
	 * idbgenMemory and idbgenMemorySlaves are two separate int settings under different keys, each
	 * with its own getter and setter.
	 */
	@Value("${idbgen.memory}")
	private int idbgenMemory;
	
	@Value("${idbgen.memory.slaves}")
	private int idbgenMemorySlaves;
	
	@Value("${job.screening.directory}")
	private String screeningJobDirectory;
	
	
	@Value("${job.confgen.directory}")
	private String confgenJobDirectory;

	/**
	 * ExecutorFactory trims and lowercases this name. "sge" selects SGE, "pbs" or "torque" select
	 * PBS, and any other text ends the process at startup.
	 */
	@Value("${scheduler}")
	private String scheduler;
	
	@Value("${scheduler.number.processors.screening}")
	private int schedulerProcessorsPerScreeningJob;
	
	@Value("${scheduler.number.processors.confgen}")
	private int schedulerProcessorsPerConfGenJob;
	
	@Value("${scheduler.priority}")
	private int schedulerPriority;
	
	/**
	 * PBSExecutor reads none of the three scheduler.sge.* values below; only their keys tie them
	 * to SGE.
	 */
	@Value("${scheduler.sge.parallel.environment}")
	private String sgeParallelEnvironment;
	
	@Value("${scheduler.sge.queue}")
	private String sgeQueue;
	
	@Value("${scheduler.sge.option.string}")
	private String sgeOptionString;
	
	/**
	 * Two chunk-size limits are kept: this general one and a separate one for conformer generation
	 * that follows.
	 */
	@Value("${job.splitting.max.chunk.size}")
	private int jobSplittingMaxChunkSize;
	
	@Value("${job.splitting.max.chunk.size.confgen}")
	private int jobSplittingMaxChunkSizeConfGen;
	
	@Value("${merge.confgen.databases}")
	private boolean mergeConfGenDatabases;
	
	@Value("${move_finished_jobs}")
	private boolean moveFinishedJobs;
	
	@Value("${finished_jobs_directory}")
	private String finishedJobsDirectory;

	@Value("${job.confgen.databases.directory}")
	private String jobConfgenDatabasesDirectory;
	
	@Value("${ldb.directories.upload}")
	private String ldbUploadDirectory;
	
	public String getJobConfgenDatabasesDirectory() {
		return jobConfgenDatabasesDirectory;
	}

	public void setJobConfgenDatabasesDirectory(String jobConfgenDatabasesDirectory) {
		this.jobConfgenDatabasesDirectory = jobConfgenDatabasesDirectory;
	}


	public boolean isMoveFinishedJobs() {
		return moveFinishedJobs;
	}


	public void setMoveFinishedJobs(boolean moveFinishedJobs) {
		this.moveFinishedJobs = moveFinishedJobs;
	}


	public String getFinishedJobsDirectory() {
		return finishedJobsDirectory;
	}


	public void setFinishedJobsDirectory(String finishedJobsDirectory) {
		this.finishedJobsDirectory = finishedJobsDirectory;
	}


	public int getJobSplittingMaxChunkSize() {
		return jobSplittingMaxChunkSize;
	}

	public int getJobSplittingMaxChunkSizeConfGen() {
		return jobSplittingMaxChunkSizeConfGen;
	}

	public void setJobSplittingMaxChunkSizeConfGen(int jobSplittingMaxChunkSizeConfGen) {
		this.jobSplittingMaxChunkSizeConfGen = jobSplittingMaxChunkSizeConfGen;
	}

	public void setJobSplittingMaxChunkSize(int jobSplittingMaxChunkSize) {
		this.jobSplittingMaxChunkSize = jobSplittingMaxChunkSize;
	}


	public int getIscreenAmountCores() {
		return iscreenAmountCores;
	}


	public String getIscreenExecutablePath() {
		return iscreenExecutablePath;
	}


	public int getIscreenMemory() {
		return iscreenMemory;
	}


	public String getScreeningJobDirectory() {
		return screeningJobDirectory;
	}


	public int getSchedulerProcessorsPerScreeningJob() {
		return schedulerProcessorsPerScreeningJob;
	}


	public String getSgeParallelEnvironment() {
		return sgeParallelEnvironment;
	}


	public int getSchedulerPriority() {
		return schedulerPriority;
	}


	/**
	 * Like every setter here, it stores the value with no range check, so a zero or negative
	 * priority reaches callers unchanged.
	 */
	public void setSchedulerPriority(int schedulerPriority) {
		this.schedulerPriority = schedulerPriority;
	}


	/**
	 * setAmountCores and setIscreenAmountCores write the same field, so a call to either one
	 * changes what getIscreenAmountCores returns.
	 */
	public void setAmountCores(int amountCores) {
		this.iscreenAmountCores = amountCores;
	}


	public void setIscreenAmountCores(int iscreenAmountCores) {
		this.iscreenAmountCores = iscreenAmountCores;
	}


	public void setIscreenExecutablePath(String iscreenExecutablePath) {
		this.iscreenExecutablePath = iscreenExecutablePath;
	}


	public void setIscreenMemory(int iscreenMemory) {
		this.iscreenMemory = iscreenMemory;
	}


	public void setScreeningJobDirectory(String screeningJobDirectory) {
		this.screeningJobDirectory = screeningJobDirectory;
	}


	public void setSchedulerProcessorsPerScreeningJob(int schedulerProcessorsPerScreeningJob) {
		this.schedulerProcessorsPerScreeningJob = schedulerProcessorsPerScreeningJob;
	}


	public void setSgeParallelEnvironment(String sgeParallelEnvironment) {
		this.sgeParallelEnvironment = sgeParallelEnvironment;
	}


	public String getLibSizeExecutablePath() {
		return libSizeExecutablePath;
	}


	public boolean isMergeConfGenDatabases() {
		return mergeConfGenDatabases;
	}


	public void setMergeConfGenDatabases(boolean mergeConfGenDatabases) {
		this.mergeConfGenDatabases = mergeConfGenDatabases;
	}


	public void setLibSizeExecutablePath(String libSizeExecutablePath) {
		this.libSizeExecutablePath = libSizeExecutablePath;
	}


	public String getSgeOptionString() {
		return sgeOptionString;
	}


	public void setSgeOptionString(String sgeOptionString) {
		this.sgeOptionString = sgeOptionString;
	}


	public String getSgeQueue() {
		return sgeQueue;
	}


	public void setSgeQueue(String sgeQueue) {
		this.sgeQueue = sgeQueue;
	}


	public String getConfgenJobDirectory() {
		return confgenJobDirectory;
	}


	public void setConfgenJobDirectory(String confgenJobDirectory) {
		this.confgenJobDirectory = confgenJobDirectory;
	}


	public String getIdbgenExecutablePath() {
		return idbgenExecutablePath;
	}


	public void setIdbgenExecutablePath(String idbgenExecutablePath) {
		this.idbgenExecutablePath = idbgenExecutablePath;
	}


	public int getSchedulerProcessorsPerConfGenJob() {
		return schedulerProcessorsPerConfGenJob;
	}


	public void setSchedulerProcessorsPerConfGenJob(int schedulerProcessorsPerConfGenJob) {
		this.schedulerProcessorsPerConfGenJob = schedulerProcessorsPerConfGenJob;
	}


	public String getIdbmergerExecutablePath() {
		return idbmergerExecutablePath;
	}


	public void setIdbmergerExecutablePath(String idbmergerExecutablePath) {
		this.idbmergerExecutablePath = idbmergerExecutablePath;
	}


	public int getIdbgenMemory() {
		return idbgenMemory;
	}


	public void setIdbgenMemory(int idbgenMemory) {
		this.idbgenMemory = idbgenMemory;
	}


	public int getIdbgenMemorySlaves() {
		return idbgenMemorySlaves;
	}


	public void setIdbgenMemorySlaves(int idbgenMemorySlaves) {
		this.idbgenMemorySlaves = idbgenMemorySlaves;
	}


	/**
	 * Returns the text untrimmed and in its original case; ExecutorFactory does its own trimming
	 * and lowercasing.
	 */
	public String getScheduler() {
		return scheduler;
	}


	public void setScheduler(String scheduler) {
		this.scheduler = scheduler;
	}

	public String getLdbUploadDirectory() {
		return ldbUploadDirectory;
	}

	public void setLdbUploadDirectory(String ldbUploadDirectory) {
		this.ldbUploadDirectory = ldbUploadDirectory;
	}
	

}
