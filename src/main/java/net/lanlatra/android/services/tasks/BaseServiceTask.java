/*
 * Abstract base for background Runnable jobs. It holds the data cache, the HTTP client and the
 * Android context that each subclass's run or execute uses, plus two optional read-write locks.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;

public abstract class BaseServiceTask implements Runnable {
    
    private static final String logTag = BaseServiceTask.class.getSimpleName();
    
    protected DataCache store;
    protected OkHttpClient session;
    protected Context context;
    
    /**
     * Both locks stay null unless the five-argument constructor is used, so a subclass that locks
     * one must be built through that constructor with a non-null lock.
     */
    protected ReentrantReadWriteLock primaryLock = null;
    protected ReentrantReadWriteLock secondaryLock = null;
    
    public BaseServiceTask(DataCache store, OkHttpClient session, Context context) {
        this.store = store; 
        this.session = session;
        this.context = context;
    }

    /**
     * Chains to the three-argument constructor first, then stores the locks. Subclasses pass null
     * for a lock they don't take.
     */
    public BaseServiceTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock primaryLock, ReentrantReadWriteLock secondaryLock) {
        this(store, session, context);
        this.primaryLock = primaryLock;
        this.secondaryLock = secondaryLock;
        
    }
    
}
