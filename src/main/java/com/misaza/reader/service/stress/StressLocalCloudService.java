/*
 * Keeps one user's notes (stresses) in step between a local store and a cloud service, for a
 * single book where a book is given. Local writes go to StressLocalService and set upload to 0.
 * Deletions are soft: the row is kept with deleted set to 1. Uploads go to StressHttpService as
 * lists of stresses. A pull asks the server for everything newer than a time stored per user in
 * shared preferences. cloudStressToLocal turns each returned entry into a Stress through
 * makeStress, then deletes it or saves it locally, and returns the newest time it saw; that time
 * is stored for the next pull. Methods that read book.bookId need the constructor to have been
 * given a book.
 */
package com.misaza.reader.service.stress;

import android.content.Context;
import android.util.Log;

import com.app.base.service.android.SharedPreferenceService;
import com.app.base.service.business.BusinessJsonResultListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ReaderApplication;
import com.misaza.reader.sdk.ResultListener;
import com.misaza.reader.sdk.SDKStressManager;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.ParamService;
import com.misaza.reader.service.text.struct.entity.Position;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StressLocalCloudService    implements StressManager, SDKStressManager{
    /**
     * Only a prefix: the userId is appended to it, so each user keeps a separate last-pull time.
     */
    private static final String LoadCloudStressToLocalLastUpdateTimesKey ="LoadCloudStressToLocalLastUpdateTimes";
    private static final String Tag=  StressLocalCloudService.class.getSimpleName();
    private Context context;
    private String userId;
    private Book book;
    private StressLocalService stressLocalService;
    private StressHttpService stressHttpService;

    public StressLocalCloudService(String userId, Book book){
        this.userId = userId;
        this.book = book;
        // The application context serves both the local database service and the
        // SharedPreferenceService made for each pull.
        context = ReaderApplication.getContext();
        // The local service gets the same userId, so every local query and count is limited to
        // this user.
        stressLocalService = new StressLocalService(this.userId, context);
        stressHttpService = new StressHttpService();
    }
    /**
     * 保存笔记到本地,标记为未同步
     *
     * @param stress
     */
    @Override
    public void saveStressToLocalDB(Stress stress){
        // The flag is set before saving, so the stored row is marked as not yet sent to the
        // server. The caller's object is changed in place.
        stress.upload = 0;
        stressLocalService.saveOrUpdateStress(stress);
    }

    /**
     * 从人本地删除划线
     * @param stresses
     */
    @Override
    public void deleteStressFromLocalDB(List<Stress> stresses){

        // Soft delete: each row is rewritten with deleted = 1 and upload = 0 instead of being
        // removed, so the deletion can still be uploaded later. Each passed object is changed in
        // place, and an empty list does nothing.
        for(Stress stress : stresses) {
            stress.deleted =1;
            stress.upload =0;
            stressLocalService.saveOrUpdateStress(stress);
        }
    }

    /**
     * 从人本地删除划线
     * @param stress
     */
    @Override
    public void deleteStressFromLocalDB( Stress stress){
        // Same soft delete as the list version, for one stress.
        stress.deleted =1;
        stress.upload =0;
        stressLocalService.saveOrUpdateStress(stress);
    }
    /**
     * 检查是否有未提交到服务器的笔记
     *
     * @return
     */
    @Override
    public boolean hasUnUpload() {
        // The count is for the current book only, so a book must have been given to the
        // constructor.
        int count = stressLocalService.loadStressesNoneUploadCount(book.bookId);
        return count>0;
    }

    /**
     * 载入本地未同步笔记
     *
     * @return
     */
    @Override
    public List<Stress> loadStressesUnUpload() {
        final List<Stress> stresses = stressLocalService.loadStressesNoneUpload(book.bookId);

        return stresses;
    }


    /**
     * 从本地加载所有的笔记
     *
     * @return
     */
    @Override
    public List<Stress> loadALLLocalStresse() {
        final List<Stress> stresses= stressLocalService.loadALLStresse(book.bookId);
        return stresses;
    }

    /**
     * 从本地加载某各书的笔记
     *
     * @return
     */
    @Override
    public List<Stress> loadStressesByStressType(Stress.StressType stressType) {
        List<Stress> stresses = stressLocalService.loadStressesByStressType(stressType, book.bookId);
        return  stresses;
    }

    /**
     * Not in StressManager and independent of book: it asks the local service for this user's rows
     * of the type across all books. This lets loadALLLocalStressFromCloud work when no book was
     * given.
     */
    public List<Stress> loadALLStressesByStressType(Stress.StressType stressType) {
        List<Stress> stresses = stressLocalService.loadALLStressesByStressType(stressType);
        return  stresses;
    }


    /**
     * 加载本地保存的笔记
     * @return
     */
    @Override
    public List<Stress> loadNotes(){
        List<Stress> stresses = stressLocalService.loadStresseNote(book.bookId);
        return stresses;
    }

    /**
     * 根据 开始位置寻找笔记
     *
     * @param startNumber
     * @return
     */
    @Override
    public Stress loadStressByNumber(long startNumber, Stress.StressType stresseType) {
        // Finds a note by its packed start number and type, within the current book and user.
        Stress stress = stressLocalService.loadStressByNumber(startNumber, stresseType, book.bookId);
        return stress;
    }

    /**
     * 将笔记提交到服务器
     *
     * @param stress
     * @param businessJsonResultListener
     */
    @Override
    public void saveStressToCloud(Stress stress, BusinessJsonResultListener businessJsonResultListener) {
        // The single stress is wrapped in a one-element list, so single and batch uploads share
        // saveOrUpdateStresses.
        final List<Stress> stresses = new ArrayList<Stress>();
        stresses.add(stress);
        saveOrUpdateStresses(book.bookId, stresses, businessJsonResultListener );
    }

    /**
     * 将划线多笔记提交到服务器
      * @param stresses
     * @param businessJsonResultListener
     */
    @Override
    public void saveStressesToCloud(List<Stress> stresses, BusinessJsonResultListener businessJsonResultListener) {
        saveOrUpdateStresses(book.bookId, stresses, businessJsonResultListener);
    }

    /**
     * 从云端获得笔记
     * @param lastTimes
     * @param listener
     */
    @Override
    public void loadStresses(long lastTimes, BusinessJsonResultListener listener) {
        // The server gets the time as a decimal string, for example 1500 becomes "1500".
        String updateTime = String.valueOf(lastTimes);
        Map<String, String> params = ParamService.getParams();
        stressHttpService.loadStresses(book.bookId, userId, updateTime, params, listener);
    }

    /**
     * 从服务器中获取所有的笔记并且保存
     * @param resultListener
     */
    public void loadALLLocalStressFromCloud(final Stress.StressType stressType, final ResultListener resultListener) {
        // Incremental pull of all of this user's notes. On success the entries are merged into the
        // database, the newest time is stored, and local rows of stressType across all books are
        // returned. On failure the local rows are still returned through onSuccess. A null
        // response stores nothing and also returns the local rows.
        Log.d(Tag, "loadCloudStressToLocal start ");
        // A new preference service is made on each call; the listener below captures it to store
        // the newest time.
        final SharedPreferenceService sharedPreferenceService = new SharedPreferenceService(context);
        BusinessJsonResultListener listener = new BusinessJsonResultListener() {
            @Override
            public void OnSuccess(JsonObject jsonObject) {
                // With no response body nothing is merged and the stored time is kept, but local
                // rows are still returned.
                if (jsonObject == null) {
                    Log.d(Tag, "loadCloudStress OnSuccess jsonObject == null ");
                    if (resultListener !=  null) {
                        final List<Stress> stresses = loadALLStressesByStressType(stressType);
                        resultListener.onSuccess(stresses);
                    }
                } else {
                    long updateTimes = cloudStressToLocal(jsonObject);
                    // When data is null, not an array or empty, cloudStressToLocal returns 0 and
                    // the stored time is kept.
                    if (updateTimes > 0) {
                        // The key joins prefix and userId, so user "u1" stores under
                        // LoadCloudStressToLocalLastUpdateTimesu1.
                        sharedPreferenceService.putValue(LoadCloudStressToLocalLastUpdateTimesKey + userId, updateTimes);
                    }
                    if (resultListener !=  null) {
                        final List<Stress> stresses = loadALLStressesByStressType(stressType);
                        resultListener.onSuccess(stresses);
                    }
                }
            }

            @Override
            public void OnFail(com.app.base.service.business.Error error) {
                // A failed request is reported to resultListener through onSuccess with the
                // current local rows, so callers cannot tell failure from success through this
                // listener.
                if (resultListener !=  null) {
                    final List<Stress> stresses = loadALLStressesByStressType(stressType);
                    resultListener.onSuccess(stresses);
                }
            }
        };
        // Kept per user; 0 on a user's first pull, which requests from time 0.
        long updateTimes = sharedPreferenceService.getValue(LoadCloudStressToLocalLastUpdateTimesKey + userId, 0L);
        Map<String, String> params = ParamService.getParams();
        String updateTime = String.valueOf(updateTimes);
        // Only the userId is sent, not a bookId, so the pull covers every book of the user. That
        // is why the result is read back with loadALLStressesByStressType.
        stressHttpService.loadALLStresses(userId, updateTime, params, listener);
    }

    /**
     * 将从服务器加载到的结果保存到本地
     * @param jsonObject
     * @return
     */
    private long cloudStressToLocal(JsonObject jsonObject) {
        // Returns the largest times among the processed entries, or 0 when nothing was processed.
        // The caller only stores values above 0.
        Log.d(Tag, "cloudStressToLocal start ");
        long lastUpdateTime = 0;
        JsonElement dataJsonElement = jsonObject.get("data");
        // JSON null or non-array data is treated like an empty result, and 0 is returned.
        if (dataJsonElement.isJsonNull()) {
            Log.d(Tag, "cloudStressToLocal dataJsonElement.isJsonNull() ");
            return lastUpdateTime;
        }else if (!dataJsonElement.isJsonArray()) {
            Log.d(Tag, "cloudStressToLocal dataJsonElement.isJsonArray() == false ");
            return lastUpdateTime;
        }
        JsonArray jsonArray= dataJsonElement.getAsJsonArray();
        int size = jsonArray.size();
        Log.d(Tag, "cloudStressToLocal size " + size);
        if (size == 0) {
            return lastUpdateTime;
        }
        // One try covers the whole loop. If an entry throws, the remaining entries are skipped,
        // but earlier entries stay written and their newest time is still returned. For example,
        // with entries at times 100 and 300 followed by a malformed one, 300 is returned.
        try {
            for (int index = 0; index < size; index ++) {
                JsonElement jsonElement = jsonArray.get(index);
                JsonObject bookMarkJsonObject = jsonElement.getAsJsonObject();
                Log.d("cloudService", bookMarkJsonObject.toString());
                Stress cloudStress = makeStress(bookMarkJsonObject);
                // Keeps the running maximum, whatever the order of entries. Times 500, 800, 650
                // give 800.
                if (lastUpdateTime < cloudStress.getTimes()) {
                    lastUpdateTime = cloudStress.getTimes();
                }
                // The cloud's deleted flag decides the path: 1 removes the matching local row, any
                // other value upserts it.
                if (cloudStress.deleted == 1) {
                    Log.d(Tag, index + " cloudStressToLocal deletes start  " + cloudStress.stressId);
                    // Deleted entries take the local userId, and the local bookId only when the
                    // cloud entry has none and a book is set. Otherwise the cloud bookId is kept.
                    cloudStress.userId = userId;
                    if (book!=null && cloudStress.bookId == null) {
                        cloudStress.bookId = book.bookId;
                    }
                    deleteStressByNumber(cloudStress);//从本地删除， 只用本地的userid和bookid
                    Log.d(Tag, index + " cloudStressToLocal delete end " + cloudStress.stressId);
                } else {
                    // Goes through saveOrUpdateStress directly rather than saveStressToLocalDB, so
                    // upload is not forced to 0 for rows that came from the server.
                    saveOrUpdateStress(cloudStress);
                    Log.d(Tag, index + " cloudStressToLocal insert end : " + cloudStress.stressId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(Tag, "cloudStressToLocal exception : " + ex.getMessage());
        }
        Log.d("StressService", "cloudStressToLocal finish!!");
        return lastUpdateTime;
    }



    //  从本地删除
    @Override
    public void deleteStressByNumber(Stress stress) {
        // Passes the whole Stress down. Matching is done by the local layer, using the fields set
        // on the object.
        stressLocalService.deleteStressByNumber(stress);
    }


    /**
     * 保存笔记到本地数据库
     *
     * @param stress
     */
    @Override
    public void saveOrUpdateStress(  final Stress stress) {
        // Writes the stress as given, without touching upload or deleted.
        stressLocalService.saveOrUpdateStress(stress);
    }

    /**
     * 将笔记提交到服务器
     *
     * @param stresses
     * @param businessJsonResultListener
     */
    public void saveOrUpdateStresses( final String bookId, final List<Stress> stresses, BusinessJsonResultListener businessJsonResultListener) {
        // The bookId is taken from the argument rather than the field, while userId always comes
        // from the constructor.
        Map<String, String> params = ParamService.getParams();
        stressHttpService.saveStresses(stresses, bookId, userId, params, businessJsonResultListener);
    }


    /**
     * json 转化为stress
     *
     * @param bookMarkJsonObject
     * @return
     */
    @Override
    public Stress makeStress(JsonObject bookMarkJsonObject) {
        // Every field is read only when its key is present and not JSON null; a missing key leaves
        // the new Stress's default value.
        Stress stress = new Stress();
        JsonElement id = bookMarkJsonObject.get("id");
        if (null != id && !id.isJsonNull()) {
            stress.stressId = id.getAsLong();
        }
        JsonElement userID = bookMarkJsonObject.get("userID");
        if (userID != null && !userID.isJsonNull()) {
            stress.userId = userID.getAsString();
        }
        JsonElement bookID = bookMarkJsonObject.get("bookID");
        if (bookID != null && !bookID.isJsonNull()) {
            stress.bookId = bookID.getAsString();
        }

        JsonElement ext1 = bookMarkJsonObject.get("ext1");
        if (ext1 != null && !ext1.isJsonNull()) {
            // ext1 is parsed as an integer catalog id, and non-numeric text falls back to 0. For
            // example "12" gives 12 and "ch3" gives 0.
            String catalog = ext1.getAsString();
            try {
                stress.catalogId = Integer.parseInt(catalog);
            } catch (NumberFormatException ex) {
                stress.catalogId = 0;
            }
        }

        JsonElement type = bookMarkJsonObject.get("type");
        if (type != null && !type.isJsonNull()) {
            // The JSON int goes through StressType.valueOf(int), the enum's own int lookup, not
            // the standard name lookup.
            Stress.StressType stressType = Stress.StressType.valueOf(type.getAsInt());
            stress.stressType = stressType;
        }

        JsonElement dataType = bookMarkJsonObject.get("dataType");
        if (dataType != null && !dataType.isJsonNull()) {
            stress.dataType = Stress.DataType.valueOf(dataType.getAsInt());
        }

        JsonElement content = bookMarkJsonObject.get("content");
        if (content != null && !content.isJsonNull()) {
            stress.content = content.getAsString();
        }
        JsonElement extension = bookMarkJsonObject.get("extension");
        if (extension != null && !extension.isJsonNull()) {
            // The server's extension field holds the comment text.
            stress.commentContent = extension.getAsString();
        }
        JsonElement color = bookMarkJsonObject.get("color");
        if (color != null && !color.isJsonNull()) {
            stress.color = color.getAsString();
        }
        JsonElement background = bookMarkJsonObject.get("background");
        if (background != null && !background.isJsonNull()) {
            stress.setBackground(background.getAsString());
        }

        JsonElement startNumberJsonElement = bookMarkJsonObject.get("startNumber");
        if (null != startNumberJsonElement && !startNumberJsonElement.isJsonNull()) {
            long startNumber = startNumberJsonElement.getAsLong();
            // A zero Position is made first and then filled from the packed number, so textStart
            // is replaced only when startNumber is present.
            stress.textStart = new Position(0,0,0);
            stress.textStart.fromNumber(startNumber);
        }

        JsonElement endNumberJsonElement = bookMarkJsonObject.get("endNumber");
        if (null != endNumberJsonElement && !endNumberJsonElement.isJsonNull()) {
            long endNumber = endNumberJsonElement.getAsLong();
            stress.textEnd = new Position(0,0,0);
            stress.textEnd.fromNumber(endNumber);
        }

        JsonElement updateTime = bookMarkJsonObject.get("updateTime");
        if (updateTime != null && !updateTime.isJsonNull()) {
            // updateTime becomes times, the value cloudStressToLocal uses for the newest time to
            // store.
            stress.times = updateTime.getAsLong();
        }

        JsonElement deleted = bookMarkJsonObject.get("deleted");
        if (deleted != null && !deleted.isJsonNull()) {
            stress.deleted = deleted.getAsInt();
        }

        // ext1 is read a second time and kept as raw text in ext1, separately from the parsed
        // catalogId above.
        JsonElement catalogTag = bookMarkJsonObject.get("ext1");
        if (catalogTag != null && !catalogTag.isJsonNull()) {
            stress.ext1 = catalogTag.getAsString();
        }
        // Called whether or not ext1 was present, and only after ext1 has been stored.
        stress.makeCatalogId();

        JsonElement soundConfig = bookMarkJsonObject.get("ext2");
        if (soundConfig != null && !soundConfig.isJsonNull()) {
            stress.ext2 = soundConfig.getAsString();
        }

        JsonElement translate = bookMarkJsonObject.get("ext3");
        if (translate != null && !translate.isJsonNull()) {
            stress.ext3 = translate.getAsString();
        }

        // Runs last, after every field including ext2 and ext3 is filled, and only for translate
        // notes.
        if (stress.stressType == Stress.StressType.TranslateNote) {
            stress.makeSoundUrl();
        }
        return stress;
    }
}
