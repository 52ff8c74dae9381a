/*
 * Stand-in for the maker's framework com.jarbull.jbf (see Framework): its key/value store.
 */
package com.jarbull.jbf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * String settings kept as one record of a RecordStore, so they stay across runs. A missing key
 * reads as null.
 */
public final class Settings {

	private final String storeName;
	private Hashtable values;

	Settings(String storeName) {
		this.storeName = storeName;
	}

	public synchronized String getValue(String key) {
		return (String) load().get(key);
	}

	public synchronized void setValue(String key, String value) {
		load().put(key, value);
		save();
	}

	public synchronized void remove(String key) {
		load().remove(key);
		save();
	}

	private Hashtable load() {
		if (values == null) {
			values = new Hashtable();
			try {
				RecordStore store = RecordStore.openRecordStore(storeName, true);
				try {
					if (store.getNumRecords() > 0) {
						DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
						for (int count = in.readInt(); count > 0; count--) {
							values.put(in.readUTF(), in.readUTF());
						}
					}
				} finally {
					store.closeRecordStore();
				}
			} catch (Exception e) {
				throw new RuntimeException("cannot read the settings: " + e);
			}
		}
		return values;
	}

	private void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(values.size());
			for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				out.writeUTF(key);
				out.writeUTF((String) values.get(key));
			}
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			try {
				if (store.getNumRecords() == 0) {
					store.addRecord(record, 0, record.length);
				} else {
					store.setRecord(1, record, 0, record.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot write the settings: " + e);
		}
	}
}
