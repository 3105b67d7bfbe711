/*
 * Returns random integers in an inclusive range from one shared Random; main prints 1000 samples
 * between 1000 and 2500.
 */
package com.example.app.huitao.utils;

import java.util.Random;

/**
 * 随机数
 *
 */
public class RandomUtil {



   public static Random random = new Random();
    public static int getBetweenToRandom(int min, int max) {
        // The bound max - min + 1 includes max, so 1000..2500 gives 1501 possible values; max
        // below min throws.
        return random.nextInt(max  - min + 1) + min;
    }

    public static void main(String[] args) {
        for (int i = 0; i < 1000; i++) {
            int betweenToRandom = getBetweenToRandom(1000, 2500);
            System.out.println(betweenToRandom);
        }
    }
}
