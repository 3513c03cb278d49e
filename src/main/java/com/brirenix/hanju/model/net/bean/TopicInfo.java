/*
 * Holds one topic with its text, counters, timestamps and status ints, plus several nested objects
 * from the parse package: a SvrUser in user, a SvrVUser in vnjoy, a SvrStarFan, a RefBoard, a list
 * of references, a list of PictureSource in photoes, and video data. Each accessor reads or writes
 * one field with no validation, so null nested objects and lists pass straight through. User
 * details appear both in the nested user object and in the flat fields uid, userNick, userAvatar
 * and userGender, and nothing here keeps the two in step.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model2.data.parse.RefBoard;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrTopicReference;
import com.brirenix.hanju.model2.data.parse.SvrTopicVideoInfo;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class TopicInfo {

   /**
    * A boxed Integer, so it can be null when absent; unboxing a null bid into an int throws
    * NullPointerException.
    */
   private Integer bid;

   /**
    * Kept as a String beside the numeric bid and the refBoard object; setting one does not update
    * the others.
    */
   private String board;

   private String content;

   private SvrStarFan fan;

   /**
    * An int flag, not a boolean: compare it with a number.
    */
   private int favorite;

   /**
    * A long with no unit stated, like postTime; nothing here checks that lastReplyTime is not
    * earlier than postTime.
    */
   private long lastReplyTime;

   private int likeCount;

   /**
    * An int rather than a boolean, as are prime and originalStatement, so callers compare them
    * with numbers.
    */
   private int locked;

   private int originalStatement;

   /**
    * Spelled photoes in the field and in both accessors; renaming any of them changes the public
    * getter and setter names.
    */
   private List<PictureSource> photoes;

   private long postTime;

   private int prime;

   private RefBoard refBoard;

   private List<SvrTopicReference> references;

   private int replyCount;

   /**
    * An int identifier; no uniqueness or positive value is checked.
    */
   private int tid;

   private String title;

   private int type;

   /**
    * Stored separately from user; setUid does not change the nested SvrUser, and setUser does not
    * change uid.
    */
   private int uid;

   private SvrUser user;

   private String userAvatar;

   private int userGender;

   private String userNick;

   private SvrTopicVideoInfo videoData;

   /**
    * Like likeCount and replyCount, it defaults to 0 and is never incremented here; it only
    * changes through its setter.
    */
   private int viewCount;

   private SvrVUser vnjoy;

   public Integer getBid() {
      return bid;
   }

   public String getBoard() {
      return board;
   }

   public String getContent() {
      return content;
   }

   public SvrStarFan getFan() {
      return fan;
   }

   public long getLastReplyTime() {
      return lastReplyTime;
   }

   public int getLikeCount() {
      return likeCount;
   }

   public int getLocked() {
      return locked;
   }

   public int getOriginalStatement() {
      return originalStatement;
   }

   public List<PictureSource> getPhotoes() {
      return photoes;
   }

   public long getPostTime() {
      return postTime;
   }

   public int getPrime() {
      return prime;
   }

   public RefBoard getRefBoard() {
      return refBoard;
   }

   public List<SvrTopicReference> getReferences() {
      return references;
   }

   public int getReplyCount() {
      return replyCount;
   }

   public int getTid() {
      return tid;
   }

   public String getTitle() {
      return title;
   }

   public int getType() {
      return type;
   }

   public int getUid() {
      return uid;
   }

   public SvrUser getUser() {
      return user;
   }

   public String getUserAvatar() {
      return userAvatar;
   }

   public int getUserGender() {
      return userGender;
   }

   public String getUserNick() {
      return userNick;
   }

   public SvrTopicVideoInfo getVideoData() {
      return videoData;
   }

   public int getViewCount() {
      return viewCount;
   }

   public SvrVUser getVnjoy() {
      return vnjoy;
   }

   public int getFavorite() {
      return favorite;
   }

   public void setBid(Integer bid) {
      this.bid = bid;
   }

   public void setBoard(String board) {
      this.board = board;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public void setFan(SvrStarFan fan) {
      this.fan = fan;
   }

   public void setFavorite(int favorite) {
      this.favorite = favorite;
   }

   public void setLastReplyTime(long lastReplyTime) {
      this.lastReplyTime = lastReplyTime;
   }

   public void setLikeCount(int likeCount) {
      this.likeCount = likeCount;
   }

   public void setLocked(int locked) {
      this.locked = locked;
   }

   public void setOriginalStatement(int originalStatement) {
      this.originalStatement = originalStatement;
   }

   public void setPhotoes(List<PictureSource> photoes) {
      this.photoes = photoes;
   }

   public void setPostTime(long postTime) {
      this.postTime = postTime;
   }

   public void setPrime(int prime) {
      this.prime = prime;
   }

   public void setRefBoard(RefBoard refBoard) {
      this.refBoard = refBoard;
   }

   public void setReplyCount(int replyCount) {
      this.replyCount = replyCount;
   }

   public void setTid(int tid) {
      this.tid = tid;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setType(int type) {
      this.type = type;
   }

   public void setUid(int uid) {
      this.uid = uid;
   }

   public void setUser(SvrUser user) {
      this.user = user;
   }

   public void setUserAvatar(String userAvatar) {
      this.userAvatar = userAvatar;
   }

   public void setUserGender(int userGender) {
      this.userGender = userGender;
   }

   public void setUserNick(String userNick) {
      this.userNick = userNick;
   }

   public void setVideoData(SvrTopicVideoInfo videoData) {
      this.videoData = videoData;
   }

   public void setViewCount(int viewCount) {
      this.viewCount = viewCount;
   }

   public void setVnjoy(SvrVUser vnjoy) {
      this.vnjoy = vnjoy;
   }
}
