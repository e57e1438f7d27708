/*
 * Adds nothing to GridExecution; the type marks the execution passed with a screening submission.
 */
package ilib.server.persistence.entity;

public class ScreeningGridExecution extends GridExecution
{
}
