/*
 * One quiz question with its text, answer options, a score table and the chosen option index,
 * which stays -1 until an answer is recorded.
 */
package com.torrelia.foodguard.entity;

/**
 * 智能选酒的一道题：题目、选项与每个选项的七项得分
 */
public class Question {
	private int id;
	private String titles;
	private String[] answers;
	private int[][] scores;
	private int rightPostion = -1; // -1 表示还没有作答

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitles() {
		return titles;
	}

	public void setTitles(String titles) {
		this.titles = titles;
	}

	public String[] getAnswers() {
		return answers;
	}

	/**
	 * Arrays are stored and returned as they are, so the caller and this object share them.
	 */
	public void setAnswers(String[] answers) {
		this.answers = answers;
	}

	public int[][] getScores() {
		return scores;
	}

	public void setScores(int[][] scores) {
		this.scores = scores;
	}

	public int getRightPostion() {
		return rightPostion;
	}

	public void setRightPostion(int rightPostion) {
		this.rightPostion = rightPostion;
	}
}
