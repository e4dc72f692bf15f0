package com.ixlador.birthdayvideomaker.happybirthdayreminder.adapter;

import android.os.Build;

import java.util.Comparator;

/**
 *  Birthday item shown in the reminder list.
 *
 */
public class BirthdayItem {

    /**
     * Shared, stateless comparator instances.
     */
    public static final Comparator<BirthdayItem> byNextBirthday = new NextBirthdayComparator();
    public static final Comparator<BirthdayItem> byName = new NameComparator();
    public static final Comparator<BirthdayItem> byAge = new AgeComparator();

    private String name;
    private int memberId;
    private int day, month, year, age;
    private String category;
    /**
     * Only read by NextBirthdayComparator; it is whatever the caller set and is never derived from
     * day, month and year here.
     */
    private long nextBirthdayTime;
    private byte[] image;

    int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    int getDay() {
        return day;
    }

    int getMonth() {
        return month;
    }

    int getYear() {
        return year;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setImage(byte[] image) {this.image = image;}

    public void setAge(int age) {
        this.age = age;
    }

    public byte[] getImage() {return image;}

    String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private long getNextBirthdayTime() {
        return nextBirthdayTime;
    }

    public void setNextBirthdayTime(long nextBirthdayTime) {
        this.nextBirthdayTime = nextBirthdayTime;
    }



    /**
     * Only read by AgeComparator; age comes from setAge and is not recomputed from the stored
     * date.
     */
    private int getAge() {
        return age;
    }

    /**
     * Comparator to sort the RecyclerView items
     * depending on next birthday time.
     */
    static class NextBirthdayComparator implements Comparator<BirthdayItem> {

        /**
         * Compare two items depending on next birthday time, nearest first.
         *
         * @param o1 BirthdayItem object one
         * @param o2 BirthdayItem object two
         * @return compared value by nextBirthdayTime
         */
        public int compareNextBirthday(BirthdayItem o1, BirthdayItem o2) {
            // If Android is equal KitKat version or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Smaller nextBirthdayTime sorts first: 1000 comes before 2000. The three-way test
                // avoids the overflow that subtracting two longs could cause.
                return (o1.getNextBirthdayTime()<o2.getNextBirthdayTime() ? -1 :
                        (o1.getNextBirthdayTime()==o2.getNextBirthdayTime() ? 0 : 1));
            } else {
                // Comparing o1 against o2 keeps the same ascending order as the branch above on
                // SDKs without Long.compare.
                return (Long.valueOf(o1.getNextBirthdayTime())).compareTo(o2.getNextBirthdayTime());
            }
        }

        @Override
        public int compare(BirthdayItem lhs, BirthdayItem rhs) {
            return compareNextBirthday(lhs, rhs);
        }
    }

    /**
     * Comparator to sort the RecyclerView items
     * depending on alphabetical name of Birthday item.
     */
    static class NameComparator implements Comparator<BirthdayItem> {

        /**
         * Compare two items depending on alphabetical name of BirthdayItem.
         *
         * @param o1 BirthdayItem object one
         * @param o2 BirthdayItem object two
         * @return compared value by name
         */
        public int compareName(BirthdayItem o1, BirthdayItem o2) {
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zoe" sorts
            // before "adam". A null name throws NullPointerException.
            return o1.getName().compareTo(o2.getName());
        }

        @Override
        public int compare(BirthdayItem lhs, BirthdayItem rhs) {
            return compareName(lhs, rhs);
        }
    }

    /**
     * Comparator to sort the RecyclerView items
     * depending on Age of Birthday item.
     */
    static class AgeComparator implements Comparator<BirthdayItem> {

        /**
         * Compare two items depending on Age of BirthdayItem.
         *
         * @param o1 BirthdayItem object one
         * @param o2 BirthdayItem object two
         * @return compared value by age
         */
        public int compareAge(BirthdayItem o1, BirthdayItem o2) {
            // If Android is equal KitKat version or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Ascending by age. The boxed compareTo below gives the same result on SDKs before
                // KitKat, where Integer.compare is not used.
                return Integer.compare(o1.getAge(), o2.getAge());
            } else {
                return (Integer.valueOf(o1.getAge())).compareTo(o2.getAge());
            }
        }

        @Override
        public int compare(BirthdayItem lhs, BirthdayItem rhs) {
            return compareAge(lhs, rhs);
        }
    }
}
