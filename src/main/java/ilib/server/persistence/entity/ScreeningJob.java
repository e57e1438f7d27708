/*
 * The database path is passed to the screening program as "-d", and the remaining fields record
 * how the job was run.
 */
package ilib.server.persistence.entity;

public class ScreeningJob extends Job
{
	/**
	 * Path of the .ldb database that iscreen screens.
	 */
	private String database;

	/**
	 * numCores, command, nativeSpecification, progressMode and execMode are filled in by
	 * SGEExecutor.submitScreeningJob, for example 3, the iscreen path, "sge", "--simple-progress"
	 * and "multi".
	 */
	private int numCores;

	private String command;

	private String nativeSpecification;

	private String progressMode;

	private String execMode;

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public int getNumCores() {
		return numCores;
	}

	public void setNumCores(int numCores) {
		this.numCores = numCores;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getNativeSpecification() {
		return nativeSpecification;
	}

	public void setNativeSpecification(String nativeSpecification) {
		this.nativeSpecification = nativeSpecification;
	}

	public String getProgressMode() {
		return progressMode;
	}

	public void setProgressMode(String progressMode) {
		this.progressMode = progressMode;
	}

	public String getExecMode() {
		return execMode;
	}

	public void setExecMode(String execMode) {
		this.execMode = execMode;
	}
}
