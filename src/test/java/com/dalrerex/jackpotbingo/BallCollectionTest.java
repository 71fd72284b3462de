/*
 * Draws all 75 balls from a BallCollection, always from its first remaining column, checking each
 * ball's column, number range, letter and uniqueness, and how many columns remain.
 */
package com.dalrerex.jackpotbingo;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class BallCollectionTest{
	@Test
	public void handsOutEachBallOnceInItsColumnAndDropsEmptyColumns(){
		BallCollection collect = new BallCollection();
		Set<Integer> numbers = new HashSet<>();
		for(int k=0;k<75;k++){
			Ball ball = collect.getBall(collect.getColumn(0));
			assertEquals(k/15, ball.getColumn());
			assertEquals(k/15, (ball.getNumber()-1)/15);
			assertEquals("BINGO".substring(k/15, k/15+1), ball.getColumnChar());
			assertTrue(numbers.add(ball.getNumber()));
			// The size drops by one every 15 draws; for example, at k=14 it is 5 - 15/15 = 4.
			assertEquals(5 - (k+1)/15, collect.size());
		}
	}
}
