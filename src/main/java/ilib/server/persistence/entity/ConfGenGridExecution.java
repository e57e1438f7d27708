/*
 * Adds nothing to GridExecution; the type marks an execution that belongs to a confgen submission.
 */
package ilib.server.persistence.entity;

public class ConfGenGridExecution extends GridExecution
{
}
