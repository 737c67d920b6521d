/*
 * Callbacks for a received intent, a started job, and a stop request for a job id.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobEventListener {
	void onIntentReceived(Intent intent);

	void onStartJob(JobParameters params);

	boolean onStopJobRequested(int jobId);
}
