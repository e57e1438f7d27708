/*
 * Checked exception for a failed scheduler command or submit file; the two-argument form keeps the
 * cause.
 */
package ilib.server.grid;

public class ClusterExecutorException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ClusterExecutorException(String message)
	{
		super(message);
	}

	public ClusterExecutorException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
