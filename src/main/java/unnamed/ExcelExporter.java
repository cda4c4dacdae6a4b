/*
 * Exports a SQL query's result from a database file to a SpreadsheetML file. The builder collects
 * the database path, query, output folder and file name, and start runs export on a new thread
 * named ExcelExporter. export opens the database read-only, writes a header row of column names
 * and then one row per cursor row through writeCell, which escapes every value. The listener gets
 * onStart synchronously on the thread that calls start, then onCompleted or onError through a
 * handler on the main looper.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes the result of an SQL query on a database file as a spreadsheet (Excel 2003 XML
 * "SpreadsheetML", which Excel and LibreOffice open): one header row with the query's column
 * names, then one row per result row. The export runs off the main thread; the listener is
 * called on the main thread.
 */
public class ExcelExporter {

    public interface ExcelExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }

    public static class ExcelExportBuilder {

        private final Context mContext;
        private String mDatabasePath;
        private String mOutputFileName;
        private String mQuery;
        private String mOutputPath;

        public ExcelExportBuilder(Context context) {
            mContext = context;
        }

        public ExcelExportBuilder setDatabasePath(String databasePath) {
            mDatabasePath = databasePath;
            return this;
        }

        public ExcelExportBuilder setOutputFileName(String outputFileName) {
            mOutputFileName = outputFileName;
            return this;
        }

        public ExcelExportBuilder setQuery(String query) {
            mQuery = query;
            return this;
        }

        public ExcelExportBuilder setOutputPath(String outputPath) {
            mOutputPath = outputPath;
            return this;
        }

        public void start(final ExcelExportListener listener) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // The output file is resolved before the thread starts, so it uses the setter values
            // as they are at this moment.
            final File outputFile = new File(mOutputPath, BackupFileUtils.toSafeFileName(mOutputFileName));
            if (listener != null) {
                listener.onStart();
            }
            new Thread(() -> {
                try {
                    export(mDatabasePath, mQuery, outputFile);
                    if (listener != null) {
                        mainHandler.post(() -> listener.onCompleted(outputFile.getPath()));
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        mainHandler.post(() -> listener.onError(e));
                    }
                }
            }, "ExcelExporter").start();
        }
    }

    static void export(String databasePath, String query, File outputFile) throws IOException {
        File parent = outputFile.getParentFile();
        // Missing folders are created first so the FileOutputStream below can open the file; an
        // existing file is overwritten.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        // Resources close in reverse order, writer first and then cursor, before the finally block
        // closes the database.
        try (Cursor cursor = database.rawQuery(query, null);
             Writer writer = new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8)) {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n");
            writer.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                    + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
            writer.write("<Worksheet ss:Name=\"Sheet1\" ss:RightToLeft=\"1\"><Table>\n");
            String[] columns = cursor.getColumnNames();
            writer.write("<Row>");
            // The header row is always written, so a query that returns no rows still gives a
            // sheet with its column names.
            for (String column : columns) {
                writeCell(writer, "String", column);
            }
            writer.write("</Row>\n");
            while (cursor.moveToNext()) {
                writer.write("<Row>");
                for (int i = 0; i < columns.length; i++) {
                    // The cell type follows the SQLite storage type of this value in this row, not
                    // of the column, so one column can mix types; e.g. INTEGER 42 becomes Number
                    // "42" and REAL 1.5 becomes Number "1.5".
                    int type = cursor.getType(i);
                    if (type == Cursor.FIELD_TYPE_INTEGER) {
                        writeCell(writer, "Number", String.valueOf(cursor.getLong(i)));
                    } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                        writeCell(writer, "Number", String.valueOf(cursor.getDouble(i)));
                    } else if (type == Cursor.FIELD_TYPE_NULL || type == Cursor.FIELD_TYPE_BLOB) {
                        writeCell(writer, "String", "");
                    } else {
                        writeCell(writer, "String", cursor.getString(i));
                    }
                }
                writer.write("</Row>\n");
            }
            writer.write("</Table></Worksheet>\n</Workbook>\n");
        } finally {
            database.close();
        }
    }

    private static void writeCell(Writer writer, String type, String value) throws IOException {
        writer.write("<Cell><Data ss:Type=\"" + type + "\">" + escape(value) + "</Data></Cell>");
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        // & is replaced first so the entities added after it are not escaped a second time; e.g.
        // "a<b" becomes "a&lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
