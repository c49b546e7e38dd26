/*
 * Wraps LitePal queries for favourite and history records keyed by radio id, and for video file
 * rows keyed by id or by URL. The add methods first delete any rows for the same radio id, then
 * save one fresh row, so each id is left with a single entry carrying the newest timestamp. The
 * delete and update methods return LitePal's count of affected rows.
 */
package com.cylanor.android.radio.util;

import android.content.ContentValues;

import com.cylanor.android.radio.data.CollectedData;
import com.cylanor.android.radio.data.HistoryData;
import com.cylanor.android.radio.data.VideoFile;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DataSqlHelper {

  /**
   * The time is stored as whole seconds, e.g. 12345678 ms is saved as "12345"; the remark is
   * always an empty string.
   */
  public static void addCollectedData(long radioId) {
    List<CollectedData> mSets = DataSupport.where("radioid = ?", String.valueOf(radioId)).find(CollectedData.class);
    if (mSets.size() > 0) {
      deleteCollectedData(radioId);
    }
    List<CollectedData> categories = new ArrayList<>();
    CollectedData category = new CollectedData();
    category.setRadioid(radioId);
    category.setTime(String.valueOf(System.currentTimeMillis() / 1000));
    category.setRemark("");
    categories.add(category);
    DataSupport.saveAll(categories);
  }

  public static boolean isHasCollect(long radioId) {
    List<CollectedData> mSets = DataSupport.where("radioid = ?", String.valueOf(radioId)).find(CollectedData.class);
    return mSets.size() > 0;
  }

  /**
   * Returns the number of rows removed, 0 when nothing matched the id.
   */
  public static int deleteCollectedData(long radioId) {
    return DataSupport.deleteAll(CollectedData.class, "radioid = " + radioId);
  }

  /**
   * Same replace-then-save steps as addCollectedData, applied to the history table, so revisiting
   * a station moves it to a newer time instead of adding a duplicate.
   */
  public static void addHistoryData(long radioId) {
    List<HistoryData> mSets = DataSupport.where("radioid = ?", String.valueOf(radioId)).find(HistoryData.class);
    if (mSets.size() > 0) {
      deleteHistoryData(radioId);
    }
    List<HistoryData> categories = new ArrayList<>();
    HistoryData category = new HistoryData();
    category.setRadioid(radioId);
    category.setTime(String.valueOf(System.currentTimeMillis() / 1000));
    category.setRemark("");
    categories.add(category);
    DataSupport.saveAll(categories);
  }

  public static int deleteHistoryData(long radioId) {
    return DataSupport.deleteAll(HistoryData.class, "radioid = " + radioId);
  }

  /**
   * Writes the title and url into the video row with the given id; the ContentValues keys must
   * match the column names as stored.
   */
  public static int updateM3U8Data(String title, String url, int id) {
    ContentValues values = new ContentValues();
    values.put("tilte", title);//key为字段名，value为值
    values.put("url", url);
    return DataSupport.update(VideoFile.class, values, id);
  }

  /**
   * Finds the first video row whose url equals old_url and rewrites its title and url through
   * updateM3U8Data; when no row matches, nothing is written and 1 is still returned.
   */
  public static int updateM3U8Name(String title, String url, String old_url) {
    List<VideoFile> mSets = DataSupport.where("url = ?", old_url).find(VideoFile.class);
    if (mSets.size() > 0) {
      return updateM3U8Data(title, url, mSets.get(0).getId());
    }
    return 1;
  }

  public static int deleteM3U8Data(int id) {
    return DataSupport.deleteAll(VideoFile.class, "id = " + id);
  }

  /**
   * Removes every video row and returns how many were deleted.
   */
  public static int deleteM3U8AllData() {
    return DataSupport.deleteAll(VideoFile.class);
  }
}
