/*
 * Keeps key/value state records in a State table keyed by a Class and Component pair, logs each
 * real change to StateChange, and writes event rows to Event. init declares the tables and fields
 * the schema must have, and the other static methods reach the database through getDB. Every state
 * write funnels into the private five-argument setState; the typed overloads only turn their value
 * into text first, and the read helpers parse that text back.
 */
package dgs.kiosks.sdk.data;

import dgs.kiosks.sdk.RaspuiApplication;

import eu.dgstudio.common.data.DateTime;
import eu.dgstudio.common.logging.Log;
import eu.dgstudio.common.sdb.Recordset;
import eu.dgstudio.common.sdb.RecordsetDefaultValue;
import eu.dgstudio.common.sdb.RecordsetFieldType;
import eu.dgstudio.common.sdb.client.SdbClientConnection;

import java.io.IOException;

public class DBHelper
{
	/**
	 * Set by init; the read and write methods below fetch their connection through getDB instead.
	 */
	private static SdbClientConnection db = null;
	
	public static void init(SdbClientConnection db) throws IOException
	{
		DBHelper.db = db;

		// Each table lists its fields with an optional type or default; Created takes the current
		// date and time on insert wherever it is declared.
		db.expectTable("State")
			.expectField("Class")
			.expectField("Component")
			.expectField("Value")
			.expectField("Visible", RecordsetFieldType.BooleanField)
			.expectField("LastChange", RecordsetFieldType.DateTimeField)
			.expectField("Created", RecordsetDefaultValue.DEFAULT_VALUE_CURRENT_DATETIME)
			.disownField("Uploaded")
			.disownField("Changed")
			.disownField("Name");

		// Each StateChange row points back to its State row, which setState fills with the id
		// returned by insertOrUpdate.
		db.expectTable("StateChange")
			.expectReference("State")
			.expectField("Class")
			.expectField("Component")
			.expectField("NewValue")
			.expectField("OldValue")
			.expectField("Created", RecordsetDefaultValue.DEFAULT_VALUE_CURRENT_DATETIME)
			.disownField("StateId");

		db.expectTable("PropertyChange")
			.expectReference("Property")
			.expectField("OldKey")
			.expectField("NewKey")
			.expectField("OldValue")
			.expectField("NewValue")
			.expectField("Created", RecordsetDefaultValue.DEFAULT_VALUE_CURRENT_DATETIME)
			.disownField("StateId");

		db.expectTable("Event")
			.expectField("Class")
			.expectField("Name", RecordsetFieldType.StringField)
			.expectField("Info", RecordsetFieldType.StringField)
			.expectField("Created", RecordsetDefaultValue.DEFAULT_VALUE_CURRENT_DATETIME)
			.expectField("Uploaded", RecordsetFieldType.StringField);
	}

	public static SdbClientConnection getDB()
	{
		// Returns the application's shared connection held by RaspuiApplication.
		return RaspuiApplication.getDb();
	}

	@Deprecated
	public static void addEvent(EventClass ec, String key, String info)
	{
		// Every event name gets the "pays." prefix, so key "door" is stored as "pays.door".
		key = "pays." + key;
		try 
		{
			getDB().insert("Event")
				.addValue("Name", key)
				.addValue("Info", info)
				.addValue("Class", String.valueOf(ec.getValue()))
				.execute();
		} 
		catch (IOException ex) 
		{
			// Write failures are logged and swallowed, so callers never see an exception here,
			// unlike setState.
			Log.error(ex);
		}
	}

	@Deprecated
	public static void addEventInfo(String key, String value)
	{
		// The four wrappers differ only in the EventClass passed; its numeric value is stored as
		// text in the Class column.
		DBHelper.addEvent(EventClass.Info, key, value);
	}

	@Deprecated
	public static void addEventWarning(String key, String value)
	{
		DBHelper.addEvent(EventClass.Warning, key, value);
	}

	@Deprecated
	public static void addEventError(String key, String value)
	{
		DBHelper.addEvent(EventClass.Error, key, value);
	}

	@Deprecated
	public static void addEventAlarm(String key, String value)
	{
		DBHelper.addEvent(EventClass.Alarm, key, value);
	}

	/**
	 * Looks up the row for the Class and Component pair, skips the write when the value is
	 * unchanged, otherwise inserts or updates State and appends a StateChange row with old and new
	 * value.
	 */
	private static void setState(String clas, String component, String value, boolean visible, boolean setVisible)
	{
		try 
		{
			// A missing row leaves the recordset at eof, which turns both the id and the old value
			// into empty strings.
			Recordset rs = getDB().select("State", "Class, Component", new Object[] { clas, component });
			String stateId = rs.eof() ? "" : rs.getValue("StateId");
			String oldValue = rs.eof() ? "" : rs.getValue("Value");
			// An unchanged value writes nothing, neither State nor StateChange; an empty value for
			// a missing row therefore creates no row either.
			if (oldValue.equals(value))
				return;
			// An empty stateId makes insertOrUpdate create the row, and its returned id links the
			// history row. Visible is written only when the caller asks for it or the row is new,
			// so overloads without a visible argument keep an existing row's flag.
			stateId = getDB().insertOrUpdate("State", stateId)
				.addValue("Class", clas)
				.addValue("Component", component)
				.addValueIf("Visible", visible, setVisible || stateId.isEmpty())
				.addValue("Value", String.valueOf(value))
				.addValue("LastChange", DateTime.now())
				.execute();
			// For a newly created state OldValue is stored as an empty string.
			getDB().insert("StateChange")
				.addValue("State", stateId)
				.addValue("Class", clas)
				.addValue("Component", component)
				.addValue("NewValue", value)
				.addValue("OldValue", oldValue)
				.execute();
		}
		catch (Exception ex)
		{
			Log.error(ex);
			// Any failure is rethrown unchecked after logging, so callers must expect a
			// RuntimeException.
			throw new RuntimeException(ex);
		}
	}

	public static void setState(String clas, String component, String value, boolean visible)
	{
		DBHelper.setState(clas, component, value, visible, true);
	}

	public static void setState(String clas, String component, String value)
	{
		// New rows created this way are visible; existing rows keep their Visible flag.
		DBHelper.setState(clas, component, value, true, false);
	}

	public static void setState(String clas, String component, int value, boolean visible)
	{
		DBHelper.setState(clas, component, "" + value, visible);
	}

	public static void setState(String clas, String component, boolean value, boolean visible)
	{
		// Booleans are stored as "1" or "0" through the int overload.
		DBHelper.setState(clas, component, value ? 1 : 0, visible);
	}

	public static void setState(String clas, String component, long value, boolean visible)
	{
		DBHelper.setState(clas, component, "" + value, visible);
	}

	public static void setState(String clas, String component, boolean value)
	{
		DBHelper.setState(clas, component, value ? 1 : 0);
	}

	public static void setState(String clas, String component, int value)
	{
		DBHelper.setState(clas, component, "" + value);
	}

	public static void setState(String clas, String component, long value)
	{
		DBHelper.setState(clas, component, "" + value);
	}

	public static String getState(String clas, String component)
	{
		try 
		{
			Recordset rs = getDB().select("State", "Class, Component", new Object[] { clas, component });
			// There is no eof check here; what a missing row yields depends on Recordset.getValue.
			return rs.getValue("Value");
		} 
		catch (IOException ex) 
		{
			Log.error(ex);
			throw new RuntimeException(ex);
		}
	}

	public static int getStateInt(String clas, String component)
	{
		String state = getState(clas, component);
		// Null or empty text reads as 0; non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		if (state != null && !state.isEmpty())
			return Integer.parseInt(state);
		else
			return 0;
	}

	public static int increaseState(String clas, String component, int increaseBy, boolean visible)
	{
		// Reading and writing are two separate database calls; for example a stored "4" with
		// increaseBy 3 writes "7" and returns 7.
		int v = DBHelper.getStateInt(clas, component) + increaseBy;
		DBHelper.setState(clas, component, v, visible);
		return v;
	}

	public static int increaseState(String clas, String component, int increaseBy)
	{
		return increaseState(clas, component, increaseBy, true);
	}

	public static void resetState(String clas, String component)
	{
		// Uses the path without a visible argument, so an existing row's visibility stays as it
		// was.
		DBHelper.setState(clas, component, 0);
	}

}
