/*
 * Picks the cluster executor bean from the configured scheduler name: "pbs" or "torque" give a
 * PBSExecutor, and "sge" gives an SGEExecutor.
 */
package ilib.server.grid;

import ilib.server.SettingsManager;
import ilib.server.grid.pbs.PBSExecutor;
import ilib.server.grid.sge.SGEExecutor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ExecutorFactory 
{
	
	
	private static final String SGE_SCHEDULER_NAME = "sge";
	private static final String TORQUE_SCHEDULER_NAME = "torque";
	private static final String PBS_SCHEDULER_NAME = "pbs";
	
	private static final Logger log = LogManager.getLogger(ExecutorFactory.class);
	
	@Autowired
	SettingsManager settingsManager;
	
	@Bean
	public AbstractClusterExecutor getClusterExecutor()
	{
		// Trimming and lowercasing let a value such as " Torque " match "torque".
		String schedulerString=settingsManager.getScheduler().trim().toLowerCase();
		
		switch (schedulerString)
		{
		case TORQUE_SCHEDULER_NAME:
		case PBS_SCHEDULER_NAME:
			return new PBSExecutor();
		case SGE_SCHEDULER_NAME:
			return new SGEExecutor();
		// An unknown name stops the JVM with status 1 during context startup, so the context never
		// runs without an executor.
		default:
			log.error("Invalid scheduler ("+schedulerString+"). 'scheduler' has to be either 'sge' or 'pbs'!");
			System.exit(1);
		}
		
		// Reached only if exit returned. The compiler needs this line because it cannot see that
		// exit ends the method.
		return null;
	}
	
}
