/*
 * Analytics event categories, each carrying the string key that is sent in place of its constant
 * name.
 */
package com.dorvotor.sats;

public enum GACategory {
		/**
		 * MyTraining's key differs from its constant name by a space.
		 */
		AboutClass("AboutClass"), Advanced("Advanced"), BookClass("BookClass"), Diets("Diets"), FindCenter("FindCenter"),
		MyTraining("My training"), Online("Online"), PersonalTrainer("PersonalTrainer"), RemoveClass("RemoveClass"),
		TrainingProgram("TrainingProgram");
		
		private String _key;
		
		GACategory(String key) {
			_key = key;
		}
		
		public String getKey() {
			return _key;
		}
}
