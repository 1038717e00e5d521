/*
 * Runs one campaign through three worker stages: scheduled dequeuers, whose task each subclass
 * supplies through createDequeuer; replacers, which run a Replacer for each dial passed to
 * replaceSms; and enqueuers, an EnqueueSms that batches the Sms objects passed to enqueueSms.
 * start builds all three pools, so it must run before replaceSms, enqueueSms or shutdown. shutdown
 * stops the stages in pipeline order so upstream stages drain before downstream ones. A monitor
 * thread polls the DynamicCache shutdown flag for this campaign and calls shutdown once the flag
 * leaves KEEP_RUNNING. refresh restarts every pool when the new configuration requires it.
 */
package com.vallator.ndp.campaignhandler.manager;

import com.vallator.ndp.campaignhandler.cache.DynamicCache;
import com.vallator.ndp.campaignhandler.cache.PropertiesCache;
import com.vallator.ndp.campaignhandler.db.facade.CampaignFacade;
import com.vallator.ndp.campaignhandler.db.facade.HSmsFacade;
import com.vallator.ndp.campaignhandler.defines.CampaignHandlerDefines;
import com.vallator.ndp.campaignhandler.executor.EnqueueSms;
import com.vallator.ndp.campaignhandler.model.HandlerConfiguration;
import com.vallator.ndp.campaignhandler.task.Replacer;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;
import com.vallator.ndp.common.util.BackPressurePolicy;
import com.vallator.ndp.common.util.CustomThreadFactory;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.model.Sms;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public abstract class CampaignHandler {
	
	private final HandlerConfiguration configuration;
	/**
	 * These pool fields are null until start runs, and each later start replaces them with new
	 * pools.
	 */
	private ScheduledThreadPoolExecutor dequeuers;
	private ThreadPoolExecutor replacers;
	private EnqueueSms enqueuers;
	private AdmCampaignsModel campaignModel;
	protected final CampaignFacade campaignQueueFacade;
	private final EnqueueFacade<Sms> enqueueFacade;
    protected final PropertiesCache propertiesCache;
    private final HSmsFacade hSmsFacade;
    private final LkForbiddenCache lkForbiddenCache;
    /**
     * Set only by the first start; later starts leave the running monitor in place.
     */
    private Thread monitor;


    /**
     * Shared per-handler counter; increment hands out 0, 1, 2… in call order across threads.
     */
    public SafeInteger subPartitionIncreament = new SafeInteger();

    public CampaignHandler(HandlerConfiguration configuration,
						   CampaignFacade campaignQueueFacade,
						   AdmCampaignsModel admCampaignModel,
						   EnqueueFacade<Sms> enqueueFacade,
                           HSmsFacade hSmsFacade,
                           PropertiesCache propertiesCache,
                           LkForbiddenCache lkForbiddenCache) {

		this.configuration = configuration;
		this.campaignQueueFacade = campaignQueueFacade;
		this.campaignModel = admCampaignModel;
		this.enqueueFacade = enqueueFacade;
        this.propertiesCache = propertiesCache;
        this.hSmsFacade = hSmsFacade;
        this.lkForbiddenCache = lkForbiddenCache;
	}

	public void start() {
        // Called at the beginning of every start, including the restart done by refresh.
        this.campaignQueueFacade.distributeCampaign(this.campaignModel.getCampaignId());

        NDPLogger.info("CAMPAIGN_HANDLER - Starting Dequeuers For Campaign : "+ this.campaignModel.getCampaignId());
		// The pool has one thread per unit of concurrency, matching the one dequeuer per thread
		// scheduled in the loop at the end of start.
		dequeuers = new ScheduledThreadPoolExecutor(configuration.getConcurrency(),
				new CustomThreadFactory(configuration.getCampaignIdentifier(), "Dequeuer"), new BackPressurePolicy());

        NDPLogger.info("CAMPAIGN_HANDLER - Starting Replacers For Campaign : "+ this.campaignModel.getCampaignId());
        // Core and maximum size are equal, so the pool is fixed. Example: concurrency 4 and pool
        // factor 2 give 8 threads. With queue factor 2 and pace 10, the queue holds 2*4*4*10 = 320
        // tasks.
        replacers = new ThreadPoolExecutor(configuration.getConcurrency()*propertiesCache.getReplacersPoolSizeFactor(),
                configuration.getConcurrency()*propertiesCache.getReplacersPoolSizeFactor(),
                0L, TimeUnit.DAYS, new ArrayBlockingQueue<Runnable>(propertiesCache.getReplacersQueueSizeFactor()*this.configuration.getConcurrency()*this.configuration.getConcurrency()*this.configuration.getPacePerConcurrency()),
                new CustomThreadFactory(configuration.getCampaignIdentifier(), "Replacer"), new BackPressurePolicy());

        NDPLogger.info("CAMPAIGN_HANDLER - Starting Enqueuers For Campaign : "+ this.campaignModel.getCampaignId());
        // Queue capacity is concurrency × max batch size × queue factor. For example, 4 × 100 × 2
        // holds 800 Sms before the queue is full.
        enqueuers = new EnqueueSms(propertiesCache.getEnqueueSmsMaxBatchSize(),
                configuration.getConcurrency(),
                configuration.getConcurrency()*propertiesCache.getEnqueueSmsMaxBatchSize()*propertiesCache.getEnqueuersQueueSizeFactor(),
				new CustomThreadFactory(configuration.getCampaignIdentifier(), "Enqueuer"),
				this.campaignQueueFacade,
				configuration.getQueueName(),
				this.enqueueFacade,
                this.hSmsFacade);

        // Polls the cached shutdown flag and shuts the handler down once it leaves KEEP_RUNNING; one per handler, kept across a refresh
        Thread monitor = new Thread(()->{
            DynamicCache dc = DynamicCache.getDynamicCache();
            while (true){
                if(dc.getCampaignsShutdownFlag(this.campaignModel.getCampaignId())!=
                        CampaignHandlerDefines.CAMPAIGN_SHUTDOWN_SIGNAL.KEEP_RUNNING) {
                    // The flag is read a second time to log its name through LOOKUP.
                    String status = CampaignHandlerDefines.CAMPAIGN_SHUTDOWN_SIGNAL.LOOKUP[dc.getCampaignsShutdownFlag(this.campaignModel.getCampaignId())];
                    NDPLogger.info("Checker Thread - get cached status is ["+status+"]" );
                    // The override runs, so EndedCampaignHandler's cleanup happens on this monitor
                    // thread. The return then ends the thread.
                    this.shutdown();
                    return;
                }
                try {
                    Thread.sleep(this.propertiesCache.getHandlerShutdownSleepTimeMlli());
                }catch(InterruptedException ex){
                    System.err.println("Exception when putting monitor campaign monitor thread in sleep" + ex.getMessage());
                }
            }
        }, configuration.getCampaignIdentifier() + "-Shutdown");
        // On a restart this new thread is never started, and the first monitor keeps polling.
        if (this.monitor == null) {
            this.monitor = monitor;
            monitor.start();
        }

        // Each dequeuer first runs one delay after start. After that, each run waits a full delay
        // after the previous run finishes, so runs of one task never overlap.
        for (int i = 0; i < configuration.getConcurrency(); i++) {
			dequeuers.scheduleWithFixedDelay(createDequeuer(),
                    propertiesCache.getDequeuerSleepTimeMilli(),
                    propertiesCache.getDequeuerSleepTimeMilli(),
                    TimeUnit.MILLISECONDS);
		}
	}

    protected abstract Runnable createDequeuer();

	/**
	 * replacers is null until start has run.
	 */
	public void replaceSms(B2bOtfDialInfoModel otfDial) {
		replacers.execute(new Replacer(this, otfDial, lkForbiddenCache));
	}
	
	public void enqueueSms(Sms sms) {
		enqueuers.execute(sms);
	}


	/**
	 * Stops dequeuers first, then replacers, then enqueuers. Each stage drains work that may still
	 * feed the next stage before that stage is stopped. Each wait is practically unbounded. An
	 * interrupt is logged and shutdown moves on to the next stage.
	 */
	public void shutdown() {
		NDPLogger.info("shutting down dequeuers");
		dequeuers.shutdown();
        try {
            dequeuers.awaitTermination(Long.MAX_VALUE,TimeUnit.DAYS);
        }catch(InterruptedException ex){
            NDPLogger.error("Shutdown, Exception Occurred:- ",ex);
        }
		NDPLogger.info("shutting down dequeuers done");

        NDPLogger.info("shutting down replacers");
        replacers.shutdown();
        try {
            replacers.awaitTermination(Long.MAX_VALUE,TimeUnit.DAYS);
        }catch(InterruptedException ex){
            NDPLogger.error("shutdown, Exception Occurred:- ",ex);
        }
        NDPLogger.info("shutting down replacers done");

        NDPLogger.info("shutting down enqueuers");
        enqueuers.shutdown();
        try {
            // EnqueueSms has its own no-argument awaitTermination, unlike the standard executors
            // above.
            enqueuers.awaitTermination();
        } catch (InterruptedException ex) {
            NDPLogger.error("shutdown, Exception Occurred:- ", ex);
        }
        NDPLogger.info("shutting down enqueuers done");
	}

	public void refresh(HandlerConfiguration configuration) 
	{
		// The check must run before update. After update the held configuration equals the new
		// one, so the comparison could no longer detect a change.
		boolean refresh = this.configuration.requiresRefresh(configuration);
		// The final configuration object is changed in place, so the restarted pools read the new
		// sizes and names.
		this.configuration.update(configuration);
		if(refresh) {
			shutdown();
			start();
		}
	}

	public HandlerConfiguration getConfiguration() 
	{
		return configuration;
	}

	public AdmCampaignsModel getCampaignModel() 
	{
		return campaignModel;
	}

	public void setCampaignModel(AdmCampaignsModel campaignModel) {
		this.campaignModel = campaignModel;
	}

	public ScheduledThreadPoolExecutor getDequeuers() {
		return dequeuers;
	}

	public ThreadPoolExecutor getReplacers() {
		return replacers;
	}

	public EnqueueSms getEnqueuers() {
		return enqueuers;
	}

    /**
     * Lock-guarded int. Waiting for the lock can be interrupted, and then the lock is never
     * acquired. The isHeldByCurrentThread check in each finally block avoids unlocking a lock the
     * thread does not hold.
     */
    public class SafeInteger{
        private int value;
        private final ReentrantLock lock = new ReentrantLock();

        public int increment(){
            try{
                this.lock.lockInterruptibly();
                // Returns the value from before the increment: the first call returns 0 and leaves
                // 1.
                int x = value;
                value++;
                return x;
            }catch (InterruptedException ex){
                NDPLogger.error("increment, Exception Occurred:- ",ex);
                // -1 marks an interrupted call, and value stays unchanged.
                return -1;
            }finally {
                if (this.lock.isHeldByCurrentThread()) this.lock.unlock();
            }
        }

		public void reset(){
			try{
				this.lock.lockInterruptibly();
				// If interrupted while waiting for the lock, the value is left as it was.
				this.value = 0 ;
			}catch (InterruptedException ex){
				NDPLogger.error("increment, Exception Occurred:- ",ex);
			}finally {
				if (this.lock.isHeldByCurrentThread()) this.lock.unlock();
			}
		}

        public int get(){
            try{
                this.lock.lockInterruptibly();
                return value;
            }catch (InterruptedException ex){
                NDPLogger.error("get, Exception Occurred:- ",ex);
                // Also returns -1 when interrupted, the same value as a failed increment.
                return -1;
            }finally {
                if (this.lock.isHeldByCurrentThread()) this.lock.unlock();
            }
        }
    }

}
