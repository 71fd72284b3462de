/*
 * A plain holder for one bingo ball: its column index 0–4, that column's letter, its number and
 * the drawable resource id used to show it.
 */
package com.dalrerex.jackpotbingo;

public class Ball{
	private int column;
	private String column_char;
	private int number;
	private int image;
	
	public Ball(int column, int number, String column_char, int image){
		this.column = column;
		this.column_char = column_char;
		this.number = number;
		this.image = image;
	}
	
	public int getColumn(){
		return column;
	}
	
	public int getNumber(){
		return number;
	}
	
	public String getColumnChar(){
		return column_char;
	}
	
	public int getImage(){
		return image;
	}
}
