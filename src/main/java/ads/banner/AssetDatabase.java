/*
 * Keeps a writable SQLite work database in cacheDir that is seeded from, and replaced by, a master
 * database shipped in assets. The constructor copies the asset into the work file only when that
 * file is missing. It then copies the asset again under masterName and compares the two files'
 * user_version. A higher master version replaces the work file, and otherwise the master copy is
 * deleted. insert, update and query then run raw SQL on the open work database.
 */
package ads.banner;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabase {

    public Logger logger;
    public SQLiteDatabase database;
    public String dbDir;

    // persistent, work db
    // master db in assets

    public AssetDatabase(Context context, Logger logger, String cacheDir,
                         String workName, String masterName) {

        // save
        this.logger = logger;
        this.dbDir = cacheDir;
        // Paths are joined by plain concatenation, so cacheDir must end with a separator:
        // "/data/x/" + "work.db" gives "/data/x/work.db", but "/data/x" gives "/data/xwork.db".
        String work_db_name = dbDir + workName;

        // initialize the file
        boolean work_exists = false;
        try {
            File dir = new File(dbDir);
            dir.mkdirs();
            File work = new File(work_db_name);
            // An existing work file is kept as it is, so rows written in earlier runs survive
            // unless an upgrade below replaces the file.
            work_exists = work.exists();
        }
        catch (Exception e) {
            log("Database file " + work_db_name + " does not exist in work directory.");
        }

        // empty work db
        if (!work_exists) {
            log("Creating db from assets.");
            copyFromAssets(context, masterName, workName);
        }

        // OPEN_READWRITE without CREATE_IF_NECESSARY, so the file must already exist.
        this.database = SQLiteDatabase.openDatabase(dbDir + workName, null, SQLiteDatabase.OPEN_READWRITE);

        // empty master db
        File master_file = new File(dbDir + masterName);
        if (master_file.exists()) {
            log("Killing existing master file.");
            master_file.delete();
        }

        // copy master anyway
        copyFromAssets(context, masterName, masterName);

        // check versions
        int master_version = 0;
        int work_version = 0;
        boolean upgrade_work = false;

        // getVersion reads SQLite's user_version. With master 3 and work 2 the work file is
        // replaced; with equal or lower master versions the master copy is discarded.
        SQLiteDatabase mdb = SQLiteDatabase.openDatabase(dbDir + masterName, null, SQLiteDatabase.OPEN_READWRITE);
        master_version = mdb.getVersion();
        work_version   = this.database.getVersion();
        // The master is closed before its file is renamed or deleted.
        mdb.close();

        // cleanup wrong master file or upgrade
        if (master_version > work_version) {
            log("Master ver is " + master_version + " and work ver is " + work_version + " -- upgrading");
            // perform upgrade by replacement
            database.close();
            // database was closed just above so the file is not swapped under an open connection.
            File work_file = new File(dbDir + workName);
            File master_db = new File(dbDir + masterName);
            // The rename moves the master file over the work file, so nothing in the old work data
            // is carried over.
            master_db.renameTo(work_file);
            upgrade_work = true;
        } else {
            // master_file points at the same dbDir + masterName path as the fresh copy.
            master_file.delete();
        }

        // refresh if upgraded
        if (upgrade_work) {
            log("Reopening DB after upgrade.");
            this.database = SQLiteDatabase.openDatabase(dbDir + workName, null, SQLiteDatabase.OPEN_READWRITE);
        }


        // ready log here
        log("DB ver " + this.database.getVersion() + " file " + dbDir + workName);
    }

    public void insert(String sql)
    {
        log("Insert query: " + sql);
        // The statement runs exactly as given, with no bind arguments, so any values must already
        // be inside sql.
        database.execSQL(sql);
    }

    public android.database.Cursor  query(String sql) {
        log("Query: " + sql);
        // The returned Cursor stays open until the caller closes it.
        return database.rawQuery(sql, null);
    }

    public void update(String sql) {
        log("Update query: " + sql);
        database.execSQL(sql);
    }

    public final void log(String text)
    {
        if(logger != null) {
            logger.write("BeneSQL: " + text);
        }
    }

    public final void copyFromAssets(Context context, String asset_name, String db_name)
    {
        try {
            AssetManager amgr = context.getAssets();
            InputStream asset_stream = amgr.open(asset_name);
            OutputStream work_stream = new FileOutputStream(dbDir + db_name);

            // copy database
            byte[] buf = new byte[1024];
            int read  = 0;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read.
            while((read = asset_stream.read(buf)) > 0) {
                work_stream.write(buf, 0, read);
            }

            // all done
            work_stream.flush();
            work_stream.close();
            asset_stream.close();
        }
        catch (Exception e) {
            // Failures are only logged, and the method returns normally either way.
            log("Failed to copy DB from assets: " + e.toString());
        }

        log(String.format("Fetched from assets %s to %s%s", asset_name, dbDir, db_name));
    }
}
