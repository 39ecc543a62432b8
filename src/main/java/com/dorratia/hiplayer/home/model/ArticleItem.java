/*
 * Models one article: its titles, counters, answer texts and the relative paths of its image,
 * text, lyric, audio and zip resources. Every remote URL getter prefixes the parent
 * ArticlePackage's base URL, so the parent must be set first, which ArticlePackage.getData does.
 * Local paths are built under SdcardUtil's mp3 root, inside a folder named after the zip file.
 * Read and favourite flags are kept in the DatabaseManager store, and getAnswerItems returns the
 * answers in a random order.
 */
package com.dorratia.hiplayer.home.model;

import com.dorratia.core.frame.util.DateTimeUtil;
import com.dorratia.core.frame.util.PathUtil;
import com.dorratia.core.frame.util.SdcardUtil;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.hiplayer.player.model.AnswerItem;
import com.dorratia.hiplayer.util.ZipUtil;
import com.dorratia.hiplayer.util.sqllite.ArtcleDBItem;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ArticleItem {
	private int Id;
	private int CategoryId;
	private String ChineseTitle;
	private String EnglishTitle;
	private String Author;
	private String SmallImageUrl;
	private String BigImageUrl;
	private String Introduction;
	private String ArticleUrl;
	private int DownNum;
	private int SupportNum;
	private String LrcUrl;
	private String Mp3Url;
	private String ArticleZip;
	private String AnswerSucess1;
	private String AnswerSucess2;
	private String AnswerSucess3;
	private String AnswerSucess4;
	private String AnswerError1;
	private String AnswerError2;
	private String AnswerError3;
	private String AnswerError4;
	private int FavoritesNum;
	private int ReadNum;
	
	private String CreateUserName;
	private long CreateTimeMillisecond;
	private String CreateTime;
	
	private ArticlePackage mParent;
	/**
	 * Caches only a true read state; false is never cached, so each later check goes back to the
	 * database.
	 */
	private boolean bReadFlag=false;
	
	/**
	 * Returns true once a database row with Read == 1 is found. setReadFlag writes only the row
	 * and not this field, so the next call here picks the change up from the database.
	 */
	public boolean isReadFlag() {
		if(bReadFlag)return bReadFlag;
		
		ArtcleDBItem item=DatabaseManager.getInstance().getArtcleItemById(Id);
		if(item!=null){
			if(item.Read==1){
				bReadFlag=true;
			}
		}
		return bReadFlag;
	}

	/**
	 * Updates the stored row for this Id, or creates one if none exists, so that fields already
	 * stored, such as Favicons, are kept.
	 */
	public void setReadFlag() {
		ArtcleDBItem item=DatabaseManager.getInstance().getArtcleItemById(Id);
		if(item==null){
			item=new ArtcleDBItem();
			item.ArtcleId=Id;
		}
		item.Read=1;
		DatabaseManager.getInstance().saveArtcleItem(item);
	}
	
	/**
	 * Uses the same update-or-create pattern as setReadFlag and stores 1 or 0 in Favicons while
	 * leaving Read untouched.
	 */
	public void setFavFlag(boolean isFav){
		ArtcleDBItem item=DatabaseManager.getInstance().getArtcleItemById(Id);
		if(item==null){
			item=new ArtcleDBItem();
			item.ArtcleId=Id;
		}
		item.Favicons=isFav?1:0;
		DatabaseManager.getInstance().saveArtcleItem(item);
	}
	
	/**
	 * Held in memory only and never written to the database.
	 */
	private int Progress;

	public int getProgress() {
		return Progress;
	}

	public void setProgress(int progress) {
		this.Progress = progress;
	}
	
	/**
	 * Deletes the downloaded zip, its ".temp" partial file and the folder it was extracted into.
	 */
	public void deleteZip()
	{
		String filePath = SdcardUtil.getMp3RootPath() +PathUtil.getFileNameFromURL(getArticleZip());
		File file=new File(filePath);
		if(file.exists())
		file.delete();
		String tmpPath = filePath + ".temp";
		File tmpFile=new File(tmpPath);
		if(tmpFile.exists())
		tmpFile.delete();
		
		// If the zip file name is "a1.zip", tmpPath is root + "a1.zip.temp", and removing
		// ".zip.temp" leaves root + "a1", the extraction folder.
		filePath=tmpPath.replace(".zip.temp", "");
		
		 File fileAll=new File(filePath);
		 deleteFile(fileAll);
		
	}
	
	/**
	 * 递归删除文件夹中的文件，再删除文件夹本身
	 */
	public void deleteFile(File f) {
		// Deletes the children first, because a directory that still has entries cannot be
		// deleted.
		if (f.isDirectory()) {
			File[] fileArray = f.listFiles();
			for (File file : fileArray) {
				deleteFile(file); // 递回删除
			}
			f.delete();
		}else{
			f.delete();
			 }
		}
	
	/**
	 * Counts as loaded only when a regular file with the zip's name exists; a directory with that
	 * name does not count.
	 */
	public boolean isArticleZipLoaded() {
		String filePath = SdcardUtil.getMp3RootPath() + PathUtil.getFileNameFromURL(getArticleZip());
		File file = new File(filePath);
		
		return file.isFile();
	}


	public boolean isUnZipSuccess(){
	
		String zipName = PathUtil.getFileNameFromURL(getArticleZip());
            // Cuts the name at its first '.', so "a1.zip" becomes the folder "a1/". The name must
            // contain a '.'.
            return ZipUtil.isZipSuccess(SdcardUtil.getMp3RootPath()+zipName.substring(0, zipName.indexOf('.'))+"/");
      }
	
	public boolean isArticleZipLoading() {
		// ".temp" is appended to the URL before the file name is taken, so this checks the same
		// file that deleteZip removes as the partial download.
		String filePath = SdcardUtil.getMp3RootPath() + PathUtil.getFileNameFromURL(getArticleZip() + ".temp");
		File file = new File(filePath);
		
		return file.isFile();
	}
	
	public boolean isLoadingOrLoaded(){
		return isArticleZipLoaded()||isArticleZipLoading();
	}

	

	public ArticlePackage getParent() {
		return mParent;
	}

	public void setParent(ArticlePackage parent) {
		this.mParent = parent;
	}

	public int getId() {
		return Id;
	}

	public int getCategoryId() {
		return CategoryId;
	}

	public String getChineseTitle() {
		return ChineseTitle;
	}

	/**
	 * Blank or null titles are returned unchanged. Others are URL-decoded with the single-argument
	 * URLDecoder.decode, which uses the platform default charset.
	 */
	public String getEnglishTitle() {
		if(StringUtil.isNullOrEmptyOrSpace(EnglishTitle))
		{
			return EnglishTitle;
		}
		return URLDecoder.decode(EnglishTitle);
	}

	public String getAuthor() {
		return Author;
	}

	public String getSmallImageUrl() {
		// This getter and the other URL getters throw a NullPointerException while no parent is
		// set, for example after ArticlePackage.reset.
		return getParent().getBaseUrl() +SmallImageUrl;
	}

	public String getBigImageUrl() {
		return getParent().getBaseUrl() +BigImageUrl;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public String getArcleUrl() {
		return getParent().getBaseUrl() +ArticleUrl;
	}

	public int getDownNum() {
		return DownNum;
	}

	public int getSupportNum() {
		return SupportNum;
	}

	public String getCreateUserName() {
		return CreateUserName;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	/**
	 * Formats CreateTimeMillisecond, while getCreateTime returns the separate CreateTime string
	 * unchanged.
	 */
	public String getCreateTimeString() {
		return DateTimeUtil.toDisplayTime(new Date(CreateTimeMillisecond));
	}

	
	public String getLrcUrl() {
		return getParent().getBaseUrl() +LrcUrl;
	}

	public String getMp3Url() {
		return getParent().getBaseUrl() +Mp3Url;
	}

	public String getArticleZip() {
		return getParent().getBaseUrl() +ArticleZip;
	}
	
	/**
	 * Drops the last four characters of the zip URL (".zip") to get the folder name. For example,
	 * ".../a1.zip" gives root + "a1/" + the article file's name.
	 */
	public String getLocalArctileUrl(){
		String artName=getArticleZip().substring(0, getArticleZip().length()-4);
		String dirName=PathUtil.getFileNameFromURL(artName);
		String locName=PathUtil.getFileNameFromURL(getArcleUrl());
		return SdcardUtil.getMp3RootPath()+dirName+"/"+locName;
	}
	
	public String getLocalMp3Url() {
		String artName=getArticleZip().substring(0, getArticleZip().length()-4);
		String dirName=PathUtil.getFileNameFromURL(artName);
		String locName=PathUtil.getFileNameFromURL(getMp3Url());
		return SdcardUtil.getMp3RootPath()+dirName+"/"+locName;
	}
	
	public String getLocalLrcUrl() {
		String artName=getArticleZip().substring(0, getArticleZip().length()-4);
		String dirName=PathUtil.getFileNameFromURL(artName);
		String locName=PathUtil.getFileNameFromURL(getLrcUrl());
		return SdcardUtil.getMp3RootPath()+dirName+"/"+locName;
	}
	
	/**
	 * indexOf compares with equals, which this class does not override, so the lookup is by
	 * identity. An item that is not in Data, such as one only in Banner, gets index -1 and false.
	 */
	public boolean haveNext(){
		List<ArticleItem> siblings=getParent().getData();
		int index=siblings.indexOf(this);
		return index<siblings.size()-1&&index>=0;
	}
	
	/**
	 * Returns this item itself when it is the last one or is not in Data, so callers must use
	 * haveNext to tell that apart from a real next item.
	 */
	public ArticleItem getNextItem(){
		List<ArticleItem> siblings=getParent().getData();
		int index=siblings.indexOf(this);
		if(index<siblings.size()-1&&index>=0){
			return siblings.get(index+1);
		}
		return this;
	}

	/**
	 * Each non-blank answer, right ones first and then wrong ones, is inserted at a random
	 * position from 0 to size. For example, with one item, nextInt(2) puts the new one before or
	 * after it. The result has zero to eight items, and the order changes on every call because a
	 * new Random is made each time.
	 */
	public List<AnswerItem> getAnswerItems() {
		List<AnswerItem> list = new LinkedList<AnswerItem>();
		Random rand = new Random();

		if (!StringUtil.isNullOrEmptyOrSpace(AnswerSucess1)) {
			AnswerItem answerItem = new AnswerItem();
			answerItem.Name = AnswerSucess1;
			answerItem.IsSuccess = true;
			// When the list is empty, the only valid position is 0, so the plain add puts the item
			// in the same place.
			if (list.size() > 0) {
				int index = rand.nextInt(list.size() + 1);
				list.add(index, answerItem);
			} else {
				list.add(answerItem);
			}
		}
		if (!StringUtil.isNullOrEmptyOrSpace(AnswerSucess2)) {
			AnswerItem answerItem = new AnswerItem();
			answerItem.Name = AnswerSucess2;
			answerItem.IsSuccess = true;
			if (list.size() > 0) {
				int index = rand.nextInt(list.size() + 1);
				list.add(index, answerItem);
			} else {
				list.add(answerItem);
			}
		}
		if (!StringUtil.isNullOrEmptyOrSpace(AnswerSucess3)) {
			AnswerItem answerItem = new AnswerItem();
			answerItem.Name = AnswerSucess3;
			answerItem.IsSuccess = true;
			if (list.size() > 0) {
				int index = rand.nextInt(list.size() + 1);
				list.add(index, answerItem);
			} else {
				list.add(answerItem);
			}
		}
		if (!StringUtil.isNullOrEmptyOrSpace(AnswerSucess4)) {
			AnswerItem answerItem = new AnswerItem();
			answerItem.Name = AnswerSucess4;
			answerItem.IsSuccess = true;
			if (list.size() > 0) {
				int index = rand.nextInt(list.size() + 1);
				list.add(index, answerItem);
			} else {
				list.add(answerItem);
			}
		}
		if (!StringUtil.isNullOrEmptyOrSpace(AnswerError1)) {
			AnswerItem answerItem = new AnswerItem();
			answerItem.Name = AnswerError1;
			answerItem.IsSuccess = false;
			if (list.size() > 0) {
				int index = rand.nextInt(list.size() + 1);
				list.add(index, answerItem);
			} else {
				list.add(answerItem);
			}
		}
		if (!StringUtil.isNullOrEmptyOrSpace(AnswerError2)) {
			AnswerItem answerItem = new AnswerItem();
			answerItem.Name = AnswerError2;
			answerItem.IsSuccess = false;
			if (list.size() > 0) {
				int index = rand.nextInt(list.size() + 1);
				list.add(index, answerItem);
			} else {
				list.add(answerItem);
			}
		}
		if (!StringUtil.isNullOrEmptyOrSpace(AnswerError3)) {
			AnswerItem answerItem = new AnswerItem();
			answerItem.Name = AnswerError3;
			answerItem.IsSuccess = false;
			if (list.size() > 0) {
				int index = rand.nextInt(list.size() + 1);
				list.add(index, answerItem);
			} else {
				list.add(answerItem);
			}
		}
		if (!StringUtil.isNullOrEmptyOrSpace(AnswerError4)) {
			AnswerItem answerItem = new AnswerItem();
			answerItem.Name = AnswerError4;
			answerItem.IsSuccess = false;
			if (list.size() > 0) {
				int index = rand.nextInt(list.size() + 1);
				list.add(index, answerItem);
			} else {
				list.add(answerItem);
			}
		}

		return list;
	}

	public int getFavoritesNum() {
		return FavoritesNum;
	}

	public int getReadNum() {
		return ReadNum;
	}

	@Override
	public String toString() {
		return getChineseTitle();
	}
}
