/*
 * Shared string constants for job handling. They give the fixed file names for inputs, hitlists,
 * logs, conformer databases and scheduler submit scripts, plus the message texts reported when job
 * lookups, file parsing or scheduler calls fail.
 */
package ilib.server.controller.jobs;

public class JobConstants {


	
	
	// File names for hitlists and molecule files:
	public static final String PHARMACOPHORE_FILENAME = "pharmacophores.pmz";
	/**
	 * The three molecule file names share the base "molecules" and differ only in their format
	 * extension.
	 */
	public static final String SDF_MOLECULE_FILENAME = "molecules.sdf";
	public static final String SMI_MOLECULE_FILENAME = "molecules.smi";
	public static final String MOL2_MOLECULE_FILENAME = "molecules.mol2";
	public static final String SCREENING_HITLIST_FILENAME = "result-hitlist.sdf";
	/**
	 * Errors and progress share one file, kept apart from the non-error log below.
	 */
	public static final String SUBJOB_PROGRESS_FILENAME = "errors-and-progress-report.txt";
	public static final String SUBJOB_SUMMARY_FILENAME = "non-error-log.txt";
	
	public static final String CONFGEN_RESULT_DATABASE_FILENAME = "results.ldb";
	public static final String CONFGEN_FAILED_LOG = "results-failed.log";
	
	
	
	public static final String CONFGEN_ADVANCED_PROPERTIES_FILENAME = "advanced.properties";
	
	/**
	 * One submit script name for each scheduler kind that ExecutorFactory can select.
	 */
	public static final String PBS_SUBMIT_FILENAME = "pbs.submit";
	public static final String SGE_SUBMIT_FILENAME = "sge.submit";
	
	// Error messages:
	public static final String ERROR_IO_HITLIST_FILE = "Server application could not read hitlist file (.sdf): ";
	/**
	 * A short phrase rather than a sentence, fit to appear where a status value is expected.
	 */
	public static final String ERROR_DRMAA_JOB_STATUS = "not available";

	public static final String ERROR_JOB_DIRECTORY_MISSING = "The directory corresponding to the requested job does not exist";
	public static final String ERROR_PROGRESS_FILE_MISSING = "The progress file corresponding to the requested job does not exist. It may simply not have been created yet. Try again later.";
	public static final String ERROR_PROGRESS_FILE_PROCESSING_ERROR = "Could not parse progress file";
	public static final String ERROR_LOG_FILE_PROCESSING_ERROR = "Could not parse log file";
	public static final String ERROR_HITLIST_FILE_MISSING = "The hitlist file corresponding to the requested job does not exist. It may simply not have been created yet. Try again later.";
	/**
	 * Ends in ": " so the caller can append the ID, giving for example "The requested Job ID does
	 * not exist: 42".
	 */
	public static final String ERROR_JOB_DOES_NOT_EXIST = "The requested Job ID does not exist: ";
	/**
	 * Also ends in ": " so that failure detail can be appended.
	 */
	public static final String ERROR_DRMAA_CANCEL = "Server application failed to cancel the job of the underlying grid resource manager: ";
	public static final String JOB_FAILED_BEFORE_SUBMISSION_TO_SCHEDULER = "The requested job was never actually submitted to the underlying scheduling system.";



}
