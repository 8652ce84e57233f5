/*
 * Saves each purchase bundle as UTF-8 JSON in an external folder named after the package, one file
 * per sku. getSkuSet lists the skus by reading the plain file names in that folder.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ReceiptFiles implements IReceiptFiles {
    private final String directory;
    private final Logger logger;
    private final Files fileModule;
    private final SessionLogger sessionLogger;

    public ReceiptFiles(String packageName, Logger logger, Files fileModule, SessionLogger sessionLogger) {
        this.directory = packageName + "/receipts/";
        this.logger = logger;
        this.fileModule = fileModule;
        this.sessionLogger = sessionLogger;
    }

    @Override
    public String writeBundleFile(PurchaseBundle bundle) {
        try {
            // The bundle's PB_SKU entry becomes the file name, so a second bundle for the same sku
            // replaces the first.
            FileHandle file = fileModule.external(directory + bundle.getBundleData("PB_SKU"));
            // With append false, an existing file is overwritten; writeBytes also creates the
            // receipts folder on first use.
            file.writeBytes(bundle.toJson().getBytes("UTF-8"), false);
            sessionLogger.appendPurchaseLog("Saved bundle " + file);
            return file.toString();
        } catch (Exception e) {
            logger.w("Failed to save bundle " + bundle, e);
            return null;
        }
    }

    @Override
    public Set<String> getSkuSet() {
        Set<String> skus = new HashSet<String>();
        String[] names = fileModule.external(directory).file().list();
        // list gives null when the folder does not exist yet, which yields an empty set.
        if (names != null) {
            for (String name : names) {
                if (new File(fileModule.external(directory).file(), name).isFile()) {
                    skus.add(name);
                }
            }
        }
        return skus;
    }
}
