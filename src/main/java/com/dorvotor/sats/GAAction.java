/*
 * Names the user actions reported as analytics events. SatsAnalytics.trackEvent sends each
 * constant's name() as the event action, paired with a GACategory key and a label.
 */
package com.dorvotor.sats;

/**
 * Constant names are the strings that get reported, so renaming or re-casing one changes what
 * analytics records for that action.
 */
public enum GAAction {
		AboutClick, AdvancedBookClick, AdvancedRemoveClick, AdvancedBookCheckAll, AdvancedBookCheckNone, AdvancedClickDate, 
		AdvancedClickTimes, AdvancedClickClassesAll, AdvancedClickClassesFaves, AdvancedClickClassesFavesAdd, AdvancedClickClassesCategory,
		AdvancedClickClassesCategoryName, AdvancedClickCentersRegion, AdvancedClickCentersRegionName, AdvancedClickCentersFaves,
		AdvancedClickCentersFavesAdd, AdvancedClickInstructorsAll, AdvancedClickInstructorsFaves, AdvancedClickInstructorsFavesAdd,
		AdvancedSearchClick, BookClick, DietsClick,	FindCenterClick, MyTrainingAddComment, MyTrainingAddCommentCancel, 
		MyTrainingAddOwn, MyTrainingAddOwnChooseActivity, MyTrainingBook, MyTrainingCalendar, MyTrainingSaveChanges, MyTrainingStatistics,
		OnlineClick, PersonalTrainerClick, PopupBookClick, PopupCancelClick, PopupRemoveClick, PopupRemoveCancel, RemoveClick,
		TrainingPlanClick, TrainingProgramClick;
}
