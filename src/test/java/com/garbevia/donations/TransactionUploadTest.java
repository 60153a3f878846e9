/*
 * Tests how TransactionUploadService uploads batched transactions: a row enters the batch, the
 * started services run, and the result is read from the batch table, the stub server's received
 * file or the service's log. A row leaves the batch once the stub has taken it. With no server, or
 * with a reply the service treats as a failure, the row stays and the service logs a line naming
 * the transaction id.
 */
package com.garbevia.donations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garbevia.donations.daos.BatchedTransactionDao;
import com.garbevia.donations.launcher.KioskStart;
import com.garbevia.donations.models.BatchedTransaction;
import com.garbevia.donations.models.BestRingTransaction;
import com.garbevia.donations.models.ProductItem;
import com.garbevia.donations.models.ShoppingCartItem;
import com.garbevia.donations.services.TransactionUploadService;
import com.garbevia.donations.utils.TransactionManager;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TransactionUploadTest extends AppTestSupport {

    /**
     * TransactionManager processes the transaction as an Observable; toBlocking().first() waits
     * for its first emission, so processing is done before the services run.
     */
    private void batch(String transactionId) throws Exception {
        BestRingTransaction brt = new BestRingTransaction();
        brt.setTransactionID(transactionId);
        ShoppingCartItem item = new ShoppingCartItem();
        item.setProduct(new ProductItem());
        brt.setItem(item);
        new TransactionManager(app).processTransaction(app, brt, BatchedTransaction.Type.ADD).toBlocking().first();
    }

    /**
     * A failure is any log line under the service's tag that names the transaction id.
     */
    private BooleanSupplier uploadFailed(String transactionId) {
        return () -> ShadowLog.getLogsForTag(TransactionUploadService.class.getName()).stream()
                .anyMatch(log -> log.msg.contains(transactionId));
    }

    @Test
    public void aBatchedTransactionReachesTheStubAndLeavesTheBatch() throws Exception {
        // The stub writes what it receives to this file; deleting it first keeps a file from an
        // earlier run from passing the check.
        File received = new File("target/stub-transactions.xml");
        received.delete();
        startApp(true);
        batch("9999-SN-1");
        // The services run a second time so that an upload pass comes after the row is in the
        // batch.
        KioskStart.runStartedServices(app);
        assertTrue(KioskStart.idleUntil(() -> new BatchedTransactionDao(app).getAll().isEmpty(), 10000));
        assertTrue(new String(Files.readAllBytes(received.toPath())).contains("<TransactionID>9999-SN-1</TransactionID>"));
    }

    @Test
    public void aFailedUploadKeepsTheRow() throws Exception {
        startApp(false);
        batch("9999-SN-2");
        KioskStart.runStartedServices(app);
        assertTrue(KioskStart.idleUntil(uploadFailed("9999-SN-2"), 10000));
        assertEquals(1, new BatchedTransactionDao(app).getAll().size());
    }

    @Test
    public void aReplyWithAnErrorMarkerKeepsTheRow() throws Exception {
        startApp(true);
        BatchedTransaction bt = new BatchedTransaction();
        bt.setTransactionId("9999-SN-3");
        bt.setType(BatchedTransaction.Type.ADD);
        // The row is saved through the DAO alone, with an encrypted field that decrypt refuses, so
        // the test starts the upload service itself and awaits its failure in the log.
        bt.setEncryptedTransaction("00112233");
        new BatchedTransactionDao(app).save(bt);
        app.startService(new Intent(app, TransactionUploadService.class));
        KioskStart.runStartedServices(app);
        assertTrue(KioskStart.idleUntil(uploadFailed("9999-SN-3"), 10000));
        assertEquals(1, new BatchedTransactionDao(app).getAll().size());
    }
}
