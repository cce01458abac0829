/*
 * Holds the volume, a mode counter and a copy id in one lazily created instance and persists them
 * as three records of a record store. load fills the fields from RecordStorage and falls back to
 * defaults when nothing can be read. save deletes the store and writes it again, so volume, copy
 * id and mode must stay at positions 0, 1 and 2 in both methods.
 */
package com.talsavel.mpod;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.ByteStrings;
import unnamed.RecordStorage;

public final class AppConfig {

    private static AppConfig instance;
    private int volume ;
    private int mode = 0;
    private String copyId ="";
  
    private AppConfig(){
    	
    }
	public static AppConfig getInstance() {
		if (AppConfig.instance == null) {
			AppConfig.instance = new AppConfig();
		}
		return AppConfig.instance;
	}

	public int getVolume() {
		return volume;
	}
	
	public void setVolume(int volume) {
		this.volume = volume;
	}
		
    public void load() {
        byte[][] records = RecordStorage.readRecords();
        if (records == null) {
            // These defaults apply when readRecords returns null, that is, when the store is
            // missing or cannot be opened or read.
            this.volume = 50;
            this.copyId = "";
            this.mode =  3;
        } else {
            // Each record holds one value: volume and mode are read back as single signed bytes,
            // and the copy id is decoded one char per byte.
            this.volume = records[0][0];
            String s = ByteStrings.bytesToString(records[1]);
            this.copyId = s;                
            this.mode = records[2][0];
        }
        System.out.println("volume = " + volume + "\ncopyID = " + copyId);
    }

    public void save() {
    	System.out.println("saveConfiguration");
		byte[][] bytes = new byte[3][];

		byte[] volume = new byte[1];
		// Only the low 8 bits are kept, so a volume of 50 is stored as the byte 50 and load reads
		// back the same number.
		volume[0] = (byte) this.volume;
		bytes[0] = volume;
		// The copy id is stored trimmed, because getCopyId trims it.
		bytes[1] = getCopyId().getBytes();
		
		byte[] mode = new byte[1];
		mode[0] = (byte) this.mode;
		bytes[2] = mode;			
		byte[][] data = bytes;
		try {
            try {
                // In a new store the record ids start at 1 and follow the order of adding, which
                // readRecords relies on. When the store does not exist yet, the delete throws and
                // the stack trace is only printed.
                RecordStore.deleteRecordStore("mshop");
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
            RecordStore rs = RecordStore.openRecordStore("mshop", true);
            for (int i = 0; i < data.length; ++i) {
                rs.addRecord(data[i], 0, data[i].length);
            }
            rs.closeRecordStore();
        } catch (RecordStoreFullException ex) {
            ex.printStackTrace();
        } catch (RecordStoreNotFoundException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
    public String getCopyId()
    {
        System.out.println("Copy ID: " + copyId);
        // Leading and trailing whitespace is removed each time, so callers that test for emptiness
        // see a padded blank value as empty.
        return this.copyId.trim();
    }

	public void setCopyId(String idCopy) {
		this.copyId = idCopy;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
