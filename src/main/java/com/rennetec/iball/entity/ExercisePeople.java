/*
 * Holds a response code, a message and a list of entries, each with three int counts, all as
 * public fields.
 */
package com.rennetec.iball.entity;

import java.util.List;

public class ExercisePeople {


	public int reCode;
	public String retMessage;

	public static class ExercisePeopleNum {

		/**
		 * explosive : 0
		 * pelvicmuscle : 0
		 * pressure : 0
		 */

		public int explosive;
		public int pelvicmuscle;
		public int pressure;
	}




	public List <ExercisePeopleNum> arrayData;
}
