/*
 * Groups DAO writes made on one thread into a single batch applied through
 * ContentResolver.applyBatch. Creating a Transaction stores a new Batch in a thread-local, where
 * DaoBase.newValues finds it and reuses its ContentValues. execute removes the batch from the
 * thread and applies its queued operations to the FeedUris authority, succeeding only if every
 * result passes SimpleContentProvider.isSuccessful. The expected order is create, DAO calls,
 * execute once, then finish once in a finally block; finish drops anything not executed, and
 * finalize checks that it was called.
 */
package com.lorrevia.data.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.SystemClock;

import com.lorrevia.base.log.Logger;

import java.util.ArrayList;

public final class Transaction {

    /**
     * One batch per thread; creating a Transaction replaces any batch already set on that thread.
     */
    private static final ThreadLocal<Batch> current = new ThreadLocal<Batch>();

    private Logger logger;

    private boolean finished;

    private boolean executed;

    /**
     * Taken at creation, so the logged total cost includes the time spent queuing operations.
     */
    private long startTime;

    private Transaction() {
        Batch batch = new Batch();
        current.set(batch);

        logger = FeedUris.logger();
        startTime = SystemClock.uptimeMillis();
    }

    public static Transaction create() {
        return new Transaction();
    }

    public static boolean isActive() {
        return currentBatch() != null;
    }

    /* default */static Batch currentBatch() {
        return current.get();
    }

    /**
     * Looks up the calling thread's batch, so it must run on the thread that created the
     * transaction; on any other thread it finds no batch and returns false.
     */
    public synchronized boolean execute() throws Exception {
        markExecuted();

        Batch res = current.get();
        if (res == null) {
            return false;
        }

        // Removed before applying, so DAO calls made afterwards on this thread no longer see a
        // batch.
        current.remove();

        ArrayList<ContentProviderOperation> operations = res.getOperations();
        if (operations.isEmpty()) {
            return true;
        }

        try {
            long start = SystemClock.uptimeMillis();
            ContentResolver cr = FeedUris.context().getContentResolver();
            ContentProviderResult[] result = cr.applyBatch(FeedUris.authority(), operations);
            // Success needs exactly one result per operation and none marked failed.
            if (result != null && result.length == operations.size()
                    && SimpleContentProvider.isSuccessful(result)) {
                logger.info("Transaction",
                        String.format("Transaction cost %dms, datacost: %dms",
                                (SystemClock.uptimeMillis() - startTime),
                                (SystemClock.uptimeMillis() - start)));
                return true;
            } else {
                logger.warn("Transaction", "applyBatch failed");
                return false;
            }
        } catch (Exception ex) {
            logger.logError("Transaction", "applyBatch error", ex);
            throw ex;
        } finally {
            // Operations are cleared whether the batch succeeded, failed or threw.
            operations.clear();
        }
    }

    /**
     * A second call throws; if execute already removed the batch, this only marks the transaction
     * finished.
     */
    public synchronized void finish() {
        if (finished) {
            throw new RuntimeException("doFinally()只能调用一次");
        }

        finished = true;

        Batch batch = current.get();
        if (batch == null) {
            return;
        }

        current.remove();
        // Clears the pending operations and the shared values, so a batch that was never executed
        // is dropped.
        batch.getOperations().clear();
        batch.getValues().clear();
    }

    private void markExecuted() {
        if (executed) {
            throw new RuntimeException("execute()只能调用一次");
        }

        executed = true;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (!finished) {
            throw new RuntimeException("必须在finally{}中调用doFinally()");
        }
    }

    /**
     * Holds the queued operations and one ContentValues object reused by every DAO write in the
     * transaction.
     */
    static class Batch {
        private Batch() {
            operations = new ArrayList<ContentProviderOperation>();
            values = new ContentValues();
        }

        private ArrayList<ContentProviderOperation> operations;
        private ContentValues values;

        public ArrayList<ContentProviderOperation> getOperations() {
            return operations;
        }

        public ContentValues getValues() {
            return values;
        }
    }
}
