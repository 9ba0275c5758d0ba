/*
 * Looks up words by prefix in a SQLite dictionary file kept in external storage, and fetches that
 * file when it is absent. getDictSource() returns the local path if the file exists. Otherwise it
 * starts a download and reports completion through the listener. search() needs the file present:
 * it opens it, runs a prefix query and maps each row onto a Word by reflection, then closes it.
 */
package net.calritix.widgets.dict.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calritix.widgets.DbUtil;
import net.calritix.widgets.dict.model.Word;
import net.ixrono.utils.HttpUtil;
import net.ixrono.utils.Md5Utils;

/**
 * @describe 查看字库数据
 */
public class DictUtil {

    private static final String dbName = "Oxford_English-Chinese_Dictionary";
    private static final String dbSuffix = ".db3";
    private static final String dbUrl = "http://static1.dict-cdn.example/web/sitestatic/wkb/wkb_resources/%s" +
            dbSuffix + "?";
    /**
     * %s takes the prefix, %% becomes the LIKE wildcard and %d the row limit. For example, "stu"
     * with limit 20 gives select * from Words where word like 'stu%' limit 0,20.
     */
    private static final String sqlTemplate = "select * from Words where word like '%s%%' limit 0,%d";
    private static final String cachePath = Environment.getExternalStorageDirectory() + File.separator + "acmesoft" +
            File.separator + "wkb" + File.separator + "cache" + File.separator;
    /**
     * search() and getDictSource() both use this hashed name, so the downloaded file is the one
     * later opened.
     */
    private static final String dbFileName = Md5Utils.getMD5(dbName) + dbSuffix;

    private int limit = 20;
    private DbUtil dbUtil;

    public DictUtil(Context context) {
        dbUtil = new DbUtil(context);
        dbUtil.setPath(cachePath);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    // 按单词前缀查询
    public List<Word> search(String word) throws NoSuchFieldException, IllegalAccessException {
        // The database is opened and closed on every call, so no connection is held between
        // searches.
        dbUtil.open(dbFileName);
        String[] fields = Word.getFields();
        // 转义单引号，避免拼接进SQL语句时被注入
        String escaped = word == null ? null : word.replace("'", "''");
        String sql = String.format(Locale.CHINA, sqlTemplate, escaped, limit);
        Cursor cursor = dbUtil.query(sql, new String[0]);
        List<Word> words = new ArrayList<>();
        // The do-while reads the current row before advancing, so it relies on the cursor from
        // query already being on its first row.
        if (cursor.getCount() > 0) {
            do {
                Word eachWord = getWords(cursor, fields);
                words.add(eachWord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbUtil.close();
        return words;
    }

    /**
     * Returns the local path when the file exists. Otherwise it returns null and leaves the result
     * to the listener once the download ends.
     */
    public String getDictSource(net.ixrono.utils.HttpUtil.OnCompleteListener listener) {
        String fullFileName = cachePath + dbFileName;
        File dictFile = new File(fullFileName);
        if (dictFile.exists()) {
            return fullFileName;
        } else {
            // A random number follows the "?", so each request URL is distinct.
            String finalDbUrl = String.format(dbUrl, dbName) + Math.random();
            net.ixrono.utils.HttpUtil httpUtil = new net.ixrono.utils.HttpUtil();
            httpUtil.setOnCompleteListener(listener);
            httpUtil.getSource(finalDbUrl, fullFileName);
        }
        return null;
    }

    /**
     * Reads each column named in fields from the current row and stores it in the Word field of
     * the same name. getDeclaredField is used with setAccessible, so any field declared in Word
     * can be set.
     */
    private Word getWords(Cursor cursor, String[] fields) throws NoSuchFieldException, IllegalAccessException {
        Word word = new Word();
        for (String string : fields) {
            String value = cursor.getString(cursor.getColumnIndex(string));
            Field field = word.getClass().getDeclaredField(string);
            field.setAccessible(true);
            field.set(word, value);
        }
        return word;
    }

}
