/*
 * Carries a user id, a url and one notification registration. The registration describes a device,
 * the person it belongs to, and whether that person wants notices when their participation moves
 * up. The five-argument setter builds the registration from plain values, and it is the only way
 * shown to create one, since the registration class is private. toString reads the registration,
 * so one must be set first.
 */
package com.dorvotor.sats.api.model;

public class DeviceRegistrationModel {
	private String userId;
	private String url;
	private NotificationRegistration notificationRegistration;

	public NotificationRegistration getNotificationRegistration() {
		return notificationRegistration;
	}

	public void setNotificationRegistration(NotificationRegistration notificationRegistration) {
		this.notificationRegistration = notificationRegistration;
	}

	/**
	 * Each call replaces any earlier registration with a newly built one.
	 */
	public void setNotificationRegistration(String deviceHandle,
											String deviceId,
											String deviceType,
											String personExerpId,
											boolean receiveParticipationMovedUp) {

		this.notificationRegistration = new NotificationRegistration();
		this.notificationRegistration.setDeviceHandle(deviceHandle);
		this.notificationRegistration.setDeviceType(deviceType);
		this.notificationRegistration.setDeviceId(deviceId);
		this.notificationRegistration.setPersonExerpId(personExerpId);
		this.notificationRegistration.setReceiveParticipationMovedUp(receiveParticipationMovedUp);
	}

	/**
	 * As a non-static inner class, each instance is tied to the DeviceRegistrationModel that
	 * created it.
	 */
	private class NotificationRegistration {
		private String deviceHandle;
		private String deviceId;
		private String deviceType;
		private String personExerpId;
		private boolean receiveParticipationMovedUp;

		public String getDeviceHandle() {
			return deviceHandle;
		}

		public void setDeviceHandle(String deviceHandle) {
			this.deviceHandle = deviceHandle;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getDeviceType() {
			return deviceType;
		}

		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}

		public String getPersonExerpId() {
			return personExerpId;
		}

		public void setPersonExerpId(String personExerpId) {
			this.personExerpId = personExerpId;
		}

		public boolean getReceiveParticipationMovedUp() {
			return receiveParticipationMovedUp;
		}

		public void setReceiveParticipationMovedUp(boolean receiveParticipationMovedUp) {
			this.receiveParticipationMovedUp = receiveParticipationMovedUp;
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Prints the device handle, the person id and the move-up flag; throws a NullPointerException
	 * when no registration has been set.
	 */
	@Override
	public String toString() {
		return "DeviceId= "+notificationRegistration.getDeviceHandle()+
				" PersonExerpId= "+notificationRegistration.getPersonExerpId()+
				" ReceiveParticipation= "+notificationRegistration.getReceiveParticipationMovedUp();
	}
}
