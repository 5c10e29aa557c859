/*
 * Serializable record of one mark a user places in a book, such as a bookmark, line, note or
 * sound, located by a textStart and textEnd Position pair and carrying content, comment, color and
 * background. Most fields are public and start at sentinel values: -1 for the id, background index
 * and positions, and 0 for catalogId, upload and deleted. Three spare strings mirror typed fields:
 * setCatalogId, setDestSoundUrl and setSourceSoundUrl write ext1, ext2 and ext3, and makeCatalogId
 * and makeSoundUrl copy them back. An object filled only through the ext fields therefore needs
 * those two calls before catalogId or the sound URLs are read.
 */
package com.misaza.reader.sdk;

import com.misaza.reader.service.text.struct.entity.Position;

import java.io.Serializable;

/**
 * 划线类
 */
public class Stress implements Serializable{
      public static final int NoneParentIdStressDefaultParentId=0;
      /**
       * Boxed Long, so setStressId(Long) can store null, but getStressId unboxes it and therefore
       * needs a non-null id.
       */
      public Long stressId=-1L;
      public DataType dataType=DataType.Text;
      public String userId;
      public String bookId;
      /**
       * Only setCatalogId also writes ext1; assigning this public field directly leaves ext1
       * stale.
       */
      public int catalogId=0;
      public String content;
      public String color;
      public String commentContent;
      private String background;
      /**
       * Starts at -1, which stays distinct from the 0 that setBackground leaves when its text is
       * not a number.
       */
      private  int backgroundIndex=-1;
      /**
       * Boxed; getTimes unboxes it, so a null passed to setTimes would throw there.
       */
      public Long times=Long.valueOf(0);

      public int upload=0;
      public int deleted=0;
      public StressType stressType=StressType.None;

      public String destSoundUrl;
      public String sourceSoundUrl;
      public String ext1;
      public String ext2;
      public String ext3;

      /**
       * Both positions start as (-1,-1,-1). The int setters replace the object with a new
       * Position, while the Position overloads call setPosition on the current one. getTextStart
       * and getTextEnd return the held instance itself, so changes made through it change this
       * stress.
       */
      public Position textStart=new Position(-1,-1,-1);
      public Position textEnd=new Position(-1,-1,-1);


    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public void setBackgroundIndex(int backgroundIndex) {
        this.backgroundIndex = backgroundIndex;
    }

    /**
     * Returns -1 only when textStart is null, which the public field allows; otherwise it
     * delegates to textStart.currentNumber(), even for the (-1,-1,-1) default.
     */
    public long getNumber(){
          if(textStart==null){
              return -1;
          }else{
              return textStart.currentNumber();
          }
      }

      public long getStressId() {
          return stressId;
      }
      public StressType getStressType() {
          return stressType;
      }
      public  DataType getDataType(){
          return dataType;
      }

      public String getUserId() {
          return userId;
      }

      public String getBookId() {
          return bookId;
      }

      public String getContent() {
          return content;
      }
      public String getCommentContent() {
          return commentContent;
      }
      public String getColor() {
          return color;
      }

      public String getBackground() {
          return background;
      }

      public int getDeleted() {
        return deleted;
    }

      public long getTimes() {
          return times;
      }

      public void setUserId(String userId) {
          this.userId = userId;
      }

      public void setBookId(String bookId) {
          this.bookId = bookId;
      }

      public void setStressId(long stressId) {
          this.stressId = stressId;
      }

      public void setStressType(StressType stressType) {
          this.stressType = stressType;
      }

      public void setContent(String content) {
          this.content = content;
      }

      public void setTextStart(int blockIndex,int pargraphIndex,int elementIndex) {
           this.textStart=new Position(blockIndex,pargraphIndex,elementIndex);
      }

      public void setTextEnd(int blockIndex,int pargraphIndex,int elementIndex) {
          this.textEnd=new Position(blockIndex,pargraphIndex,elementIndex);
     }
      public void setColor(String color) {
          this.color = color;
      }
      /**
       * Example: "3" stores 3 as backgroundIndex, while null or "abc" makes parseInt throw
       * NumberFormatException, which is caught and printed, so the index becomes 0. The raw string
       * is kept either way.
       */
      public void setBackground(String background) {
          this.background = background;
          int backgroundIndex=0;
          try {
               backgroundIndex=Integer.parseInt(background);
          } catch (NumberFormatException e) {
             e.printStackTrace();
          }
          this.setBackgroundIndex(backgroundIndex);
      }

      public void setCommentContent(String commentContent) {
          this.commentContent = commentContent;
      }
      public void makeCatalogId(){
          // Skips null and empty ext1, leaving catalogId unchanged; text that is not an integer,
          // such as " 12" with a leading space, throws an uncaught NumberFormatException.
          if(!"".equals(this.ext1)&&this.ext1!=null){
              this.catalogId=Integer.parseInt(this.ext1);
          }
      }
      /**
       * Example: 12 sets catalogId to 12 and ext1 to "12", which makeCatalogId reads back.
       */
      public void setCatalogId(int catalogId){
          this.catalogId=catalogId;
          this.ext1=String.valueOf(catalogId);
      }

      public int getCatalogId() {
          return this.catalogId;
      }

      public void setStressId(Long stressId) {
          this.stressId = stressId;
      }

      public void setDataType(DataType dataType) {
          this.dataType = dataType;
      }

      public Position getTextStart() {
          return this.textStart;
      }

      public void setTextStart(Position textStart) {
          this.textStart.setPosition(textStart);
      }

      public Position getTextEnd() {
          return this.textEnd;
      }

      public void setTextEnd(Position textEnd) {
          this.textEnd.setPosition(textEnd);
      }

      public int getUpload() {
          return upload;
      }

      public void setUpload(int upload) {
          this.upload = upload;
      }

      public void setDeleted(int deleted) {
          this.deleted = deleted;
      }

      public void setTimes(Long times) {
          this.times = times;
      }

      public String getDestSoundUrl() {
          return destSoundUrl;
      }

      public void setDestSoundUrl(String destSoundUrl) {
          this.destSoundUrl = destSoundUrl;
          this.ext2=destSoundUrl;
      }

      public String getSourceSoundUrl() {
          return sourceSoundUrl;
      }

      public void setSourceSoundUrl(String sourceSoundUrl) {
          this.sourceSoundUrl = sourceSoundUrl;
          this.ext3=sourceSoundUrl;
      }

      /**
       * Overwrites both URLs from ext2 and ext3, even with null, so it must run after the ext
       * fields are filled.
       */
      public void makeSoundUrl() {
          this.destSoundUrl=this.ext2;
          this.sourceSoundUrl=this.ext3;
      }

      public String getExt1() {
          return ext1;
      }

      public String getExt2() {
          return ext2;
      }

      public String getExt3() {
          return ext3;
      }

      /**
       * Leaves out the sound URLs, the ext fields and backgroundIndex.
       */
      @Override
      public String toString() {
          return "Stress {" +
                  "stressId=" + stressId +
                  ", userId='" + userId + '\'' +
                  ", bookId='" + bookId + '\'' +
                  ", catalogId=" + catalogId +
                  ", content='" + content + '\'' +
                  ", commentContent='" + commentContent + '\'' +
                  ", stressType=" + stressType +
                  ", dataType=" + dataType +
                  ", color='" + color + '\'' +
                  ", background='" + background + '\'' +
                  ", textStart=" + textStart +
                  ", textEnd=" + textEnd +
                  ", upload=" + upload +
                  ", deleted=" + deleted +
                  ", times=" + times +
                  '}';
      }

      /**
       * Codes are not contiguous: the two note variants of lines use 51 and 52, and None is 0.
       */
      public enum StressType {
          None(0),
          BookMark(1),
          StressLine(2),
          Stress(3),
          StressComment(4),
          StressNote(5),
          StressLineNote(51),
          StressLineWaveNote(52),
          TranslateNote(6),
          Sound(7),
          Correct(8),
          Shared(9),
          StressLineWave(10),
          CurrentPosition(11),
          SeachResult(12),
          PlayPosition(13);

          private int value;
          private StressType(int value) {
              this.value = value;
          }

          public int getValue() {
              return value;
          }

          /**
           * Any value with no case, 0 included, gives null rather than a constant.
           * DataType.valueOf instead falls back to Text.
           */
          public static StressType valueOf(int value) {
              switch (value) {
                  case 1:
                      return BookMark;
                  case 2:
                      return StressLine;
                  case 3:
                      return Stress;
                  case 4:
                      return StressComment;
                  case 5:
                      return StressNote;
                  case 6:
                      return TranslateNote;
                  case 7:
                      return Sound;
                  case 8:
                      return Correct;
                  case 9:
                      return Shared;
                  case 10:
                      return StressLineWave;
                  case 11:
                      return CurrentPosition;
                  case 12:
                      return SeachResult;
                  case 13:
                      return PlayPosition;
                  case 51:
                      return StressLineNote;
                  case 52:
                      return StressLineWaveNote;

              }
              return null;
          }
      }


      public enum DataType{
          NoneData(0),
          Text(1),
          Image(2);
          private int value;
          private DataType(int value) {
              this.value = value;
          }

          public int getValue() {
              return value;
          }

          /**
           * Code 0 also maps to Text, so this method never returns NoneData.
           */
          public static DataType valueOf(int value) {
              switch (value) {
                  case 1:
                      return Text;
                  case 2:
                      return Image;
                  default:
                      return Text;
              }
          }

      }
}
