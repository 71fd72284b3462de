/*
 * Builds the 75 balls of a bingo game as five column lists, B to O, with 15 balls each, and hands
 * them out at random without putting them back. A column list is dropped once it is empty, so
 * size() counts only the columns that still hold balls.
 */
package com.dalrerex.jackpotbingo;

import java.util.ArrayList;
import java.util.Random;

public class BallCollection{
	private int[] images = {R.drawable.b_ball, R.drawable.i_ball, R.drawable.n_ball, 
							R.drawable.g_ball, R.drawable.o_ball};
	private ArrayList<ArrayList<Ball>> collect;
	
	public BallCollection(){
		collect = new ArrayList<ArrayList<Ball>>();
		String column_text; 
		ArrayList<Ball> column;
		for(int j=0;j<5;j++){
			column_text = "";
			switch(j){
			case 0:
				column_text = "B";
				break;
			case 1:
				column_text = "I";
				break;
			case 2:
				column_text = "N";
				break;
			case 3:
				column_text = "G";
				break;
			case 4:
				column_text = "O";
				break;
			}
			column = new ArrayList<Ball>();
			for(int i=1;i<16;i++){
				// Column j gets the numbers j*15+1 to j*15+15, so column 2 (N) holds 31 to 45.
				column.add(new Ball(j, (j*15)+i, column_text, images[j]));
			}
			collect.add(column);
		}
	}
	
	public ArrayList<Ball> getColumn(int number){
		return collect.get(number);
	}
	
	public Ball getBall(ArrayList<Ball> column){
		Random random = new Random();
		int index = random.nextInt(column.size());
		Ball temp = column.get(index);
		column.remove(index);
		if(column.size()==0){
			// Removing the emptied list shifts the later columns down, so from then on the index
			// given to getColumn is a position, not a fixed letter.
			collect.remove(column);
		}
		return temp;
		
	}
	
	public int size(){
		return collect.size();
	}
}
