/*
 * Reads every record of the store, in id order, into an array, or returns null when the store
 * cannot be opened or read.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStorage{

	public static byte[][] readRecords()
    {
        RecordStore recordstore = null;
        try
        {
            recordstore = RecordStore.openRecordStore("mshop", false);
            int i = recordstore.getNumRecords();
            byte records[][] = new byte[i][];
            for(int j = 0; j < i; j++)
                records[j] = recordstore.getRecord(j + 1);
            return records;
        }
        catch(RecordStoreFullException recordstorefullexception)
        {
            return null;
        }
        catch(RecordStoreNotFoundException recordstorenotfoundexception)
        {
            return null;
        }
        catch(RecordStoreException recordstoreexception)
        {
            return null;
        }
        finally
        {
            try
            {
                // When opening failed, recordstore is still null, so this call throws and the
                // exception is ignored; the catch keeps the finally block from replacing the
                // return value.
                recordstore.closeRecordStore();
            }
            catch(Exception exception) { }
        }
    }
}
