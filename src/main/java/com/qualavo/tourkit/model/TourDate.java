/*
 * Models a travel meetup posted by a user and keeps a static list of such dates that is created
 * lazily. testData builds three sample dates once and fills each with random counts through
 * generateRandomInfo. addDate inserts new dates at the front and getDateById searches the list,
 * and both build the sample list first if it is still null. The interest and sign-up methods
 * toggle User.FAKE_USER_ID in the id lists and keep the matching counts in step, so
 * generateRandomInfo must have set those lists first.
 */
package com.qualavo.tourkit.model;

import com.qualavo.tourkit.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import mobi.norvetra.youbei.R;

public class TourDate {

   public String id;
   public String organiserId;

   public int duration;
   public Date setOutDate;

   public String creatorName;
   public String creatorDistrict;
   public int creatorPortrait;
   public int creatorGender;
   public String fromCity;
   public String destinCity;
   public String abstractInfo;
   public int picture;

   public int interestCount;
   public ArrayList<String> interstIds;

   public int signUpCount;
   public ArrayList<String> signUpIds;

   public int messageCount;

   public TourDate(String id,
                   String orgniserId,
                   String creatorName,
                   String creatorDistrict,
                   int creatorPortrait,
                   int creatorGender,
                   String fromCity,
                   String destinCity,
                   String abstractInfo,
                   int picture) {
      this.id = id;
      this.organiserId = orgniserId;
      this.creatorName = creatorName;
      this.creatorDistrict = creatorDistrict;
      this.creatorPortrait = creatorPortrait;
      this.creatorGender = creatorGender;
      this.fromCity = fromCity;
      this.destinCity = destinCity;
      this.abstractInfo = abstractInfo;
      this.picture = picture;
   }

   /**
    * Reads interstIds, which stays null until generateRandomInfo has run for this date.
    */
   public boolean userIntersted()
   {
      return interstIds.contains(User.FAKE_USER_ID);
   }

   /**
    * The contains check stops the id from being added twice, so the count rises at most once for
    * the user.
    */
   public void addInterest()
   {
      if (!interstIds.contains(User.FAKE_USER_ID))
      {
         interstIds.add(User.FAKE_USER_ID);
         interestCount ++;
      }
   }
   /**
    * Lowers the count only when the id was present, so repeated calls change nothing after the
    * first.
    */
   public void removeInterest()
   {
      if (interstIds.contains(User.FAKE_USER_ID))
      {
         interstIds.remove(User.FAKE_USER_ID);
         interestCount --;
      }
   }

   public boolean userSignedup()
   {
      return signUpIds.contains(User.FAKE_USER_ID);
   }
   /**
    * Same guard pattern as addInterest, applied to the sign-up list and count.
    */
   public void addSignup()
   {
      if (!signUpIds.contains(User.FAKE_USER_ID))
      {
         signUpIds.add(User.FAKE_USER_ID);
         signUpCount ++;
      }
   }
   public void removeSignup()
   {
      if (signUpIds.contains(User.FAKE_USER_ID))
      {
         signUpIds.remove(User.FAKE_USER_ID);
         signUpCount --;
      }
   }

   /**
    * Fills a date's counts and id lists with random data. A new date (isNew true) keeps the
    * set-out date and duration its creator gave.
    */
   public static void generateRandomInfo(TourDate date, boolean isNew)
   {
      // Seeded with the current time in milliseconds.
      Random random = new Random(System.currentTimeMillis());
      // nextInt(15) gives 0..14, so days ranges from -2 to 12; it is used only when isNew is
      // false.
      int days = random.nextInt(15) - 2;
      if (!isNew)
      {
         date.setOutDate = DateUtil.getDateAfter(new Date(), days);
         // duration ranges from 4 to 9.
         date.duration = random.nextInt(6) + 4;
      }

      // interestCount is 1..4, signUpCount is 1..3 and messageCount is 0..5.
      date.interestCount = random.nextInt(4) + 1;
      date.signUpCount = random.nextInt(3) + 1;
      date.messageCount = random.nextInt(6);

      date.interstIds = new ArrayList<String>();
      date.signUpIds = new ArrayList<String>();
      // Both lists start with the ids "1" up to the number of users and are then trimmed at random
      // down to the counts. For example, with 5 users and signUpCount 2, three random removals
      // leave two ids. If there are fewer users than a count, nothing is removed and that list
      // stays shorter than its count.
      for (int i = 1; i <= User.testData().size(); i ++)
      {
         date.interstIds.add(i+"");
         date.signUpIds.add(i+"");
      }
      while (date.interstIds.size() > date.interestCount)
      {
         int r = random.nextInt(date.interstIds.size());
         date.interstIds.remove(r);
      }
      while (date.signUpIds.size() > date.signUpCount)
      {
         int r = random.nextInt(date.signUpIds.size());
         date.signUpIds.remove(r);
      }
   }

    /**
     * Shared list behind testData, addDate and getDateById; it is null until first built.
     */
    private static ArrayList<TourDate> gDateArray = null;
   public static ArrayList<TourDate> testData() {
      if (gDateArray == null) {

         gDateArray = new ArrayList<TourDate>();
         TourDate date;

         date = new TourDate("1",
                 "9",
                 "旅人阿木",
                 "中国 上海",
                 R.drawable.date_portrait_1,
                 0,
                 "郑州", "重渡沟", "水乡竹韵重渡沟一直是我十分想去的地方，听说那里的农家住宿非常不错，希望能找到人一起体验下",
                  R.drawable.date_cover_1
                 );
         generateRandomInfo(date, false);
         gDateArray.add(date);


         date = new TourDate("2",
                 "10",
                 "行者小北",
                 "湖北 武汉",
                 R.drawable.date_portrait_2,
                 0,
                 "成都", "老君山", "第一次来河南奔着栾川优美的自然环境，一个人，求搭伙",
                 R.drawable.date_cover_2
         );
         generateRandomInfo(date, false);
         gDateArray.add(date);


         date = new TourDate("3",
                 "11",
                 "V100200300",
                 "河北 邢台",
                 R.drawable.date_portrait_3,
                 1,
                 "河北",
                 "重渡沟",
                 "去重渡沟旅游，想待一个星期，有同行的朋友加我游呗号哟",
                 R.drawable.date_cover_3
         );
         generateRandomInfo(date, false);
         gDateArray.add(date);
      }
      return gDateArray;
   }

   public static void addDate(TourDate newDate)
   {
      if (gDateArray == null) {
         testData();
      }
      // The id is one more than the current size, for example "4" when only the three samples
      // exist.
      newDate.id = String.format("%d", gDateArray.size() + 1);
      generateRandomInfo(newDate, true);
      // Inserted at index 0, so the newest date comes first in the list that testData returns.
      gDateArray.add(0, newDate);
   }

   /**
    * Linear scan comparing each date's id with equals; returns null when no date matches.
    */
   public static TourDate getDateById(String ID)
   {
      if (gDateArray == null) {
         testData();
      }
      for (TourDate date : gDateArray)
      {
         if (date.id.equals(ID))
         {
            return date;
         }
      }
      return null;
   }

}
