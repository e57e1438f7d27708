/*
 * Adds nothing to Job; PathUtils puts any Job that is not a ScreeningJob under the confgen job
 * directory.
 */
package ilib.server.persistence.entity;

public class ConfgenJob extends Job
{
}
