/*
 * Describes a marketing campaign: its active date range, image and target URLs, and whether an
 * in-app link is active. Jackson reads it with custom date converters and capitalised property
 * names, ignoring unknown properties. Android parcels carry it between components in a fixed field
 * order shared by writeToParcel and CREATOR. createImage turns the image URL into an OnlineImage
 * keyed by an id cut out of that URL.
 */
package com.dorvotor.sats.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvotor.sats.api.JsonCampaignDateDeserializer;
import com.dorvotor.sats.api.JsonCampaignDateSerializer;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.login.OnlineImage;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampaignModel implements Parcelable {

    private static final String TAG = "XXXX";

    /**
     * Both dates go through the campaign date deserializer and serializer rather than Jackson's
     * default date handling.
     */
    @JsonDeserialize(using = JsonCampaignDateDeserializer.class)
    @JsonSerialize(using = JsonCampaignDateSerializer.class)
    private Date BeginDate;

    @JsonDeserialize(using = JsonCampaignDateDeserializer.class)
    @JsonSerialize(using = JsonCampaignDateSerializer.class)
    private Date EndDate;


    private String imageUrl;
    private String campaignUrl;
    private boolean existsActiveCampaign;


    private boolean inAppLinkActive;
    private String InAppLink;



    public Date getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(Date beginDate) {
        BeginDate = beginDate;
    }

    public Date getEndDate() {
        return EndDate;
    }

    public void setEndDate(Date endDate) {
        EndDate = endDate;
    }

    /**
     * Property names here start with a capital letter to match the JSON keys. The annotation sits
     * on both getter and setter, so reading and writing use the same name.
     */
    @JsonProperty("ImageUrl")
    public String getImageUrl() {
        return imageUrl;
    }

    @JsonProperty("ImageUrl")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JsonProperty("CampaignUrl")
    public String getCampaignUrl() {
        return campaignUrl;
    }

    @JsonProperty("CampaignUrl")
    public void setCampaignUrl(String campaignUrl) {
        this.campaignUrl = campaignUrl;
    }

    @JsonProperty("ExistsActiveCampaign")
    public boolean isExistsActiveCampaign() {
        return existsActiveCampaign;
    }

    @JsonProperty("ExistsActiveCampaign")
    public void setExistsActiveCampaign(boolean existsActiveCampaign) {
        this.existsActiveCampaign = existsActiveCampaign;
    }


    @JsonProperty("InAppLinkActive")
    public boolean isInAppLinkActive() {
        return inAppLinkActive;
    }

    @JsonProperty("InAppLinkActive")
    public void setInAppLinkActive(boolean inAppLinkActive) {
        this.inAppLinkActive = inAppLinkActive;
    }

    @JsonProperty("InAppLink")
    public String getInAppLink() {
        return InAppLink;
    }

    @JsonProperty("InAppLink")
    public void setInAppLink(String inAppLink) {
        InAppLink = inAppLink;
    }

    @Override
    public int describeContents(){return 0; }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // CREATOR reads in this same order: two Serializable dates, two strings, two bytes holding
        // 1 for true or 0 for false, then the in-app link.
        parcel.writeSerializable(BeginDate);
        parcel.writeSerializable(EndDate);
        parcel.writeString(imageUrl);
        parcel.writeString(campaignUrl);
        parcel.writeByte((byte)(existsActiveCampaign ? 1:0));
        parcel.writeByte((byte)(inAppLinkActive ? 1:0));
        parcel.writeString(InAppLink);
    }

    /**
     * Rebuilds an instance through the no-argument constructor and assigns fields directly. Any
     * change to writeToParcel's order must be mirrored here, or values land in the wrong fields.
     */
    public static final Creator<CampaignModel> CREATOR = new Creator<CampaignModel>() {
        @Override
        public CampaignModel createFromParcel(Parcel parcel) {
            CampaignModel campaign = new CampaignModel();
            campaign.BeginDate = (Date) parcel.readSerializable();
            campaign.EndDate = (Date) parcel.readSerializable();
            campaign.imageUrl = parcel.readString();
            campaign.campaignUrl = parcel.readString();
            // Only a byte equal to 1 reads back as true.
            campaign.existsActiveCampaign = parcel.readByte() == 1;
            campaign.inAppLinkActive = parcel.readByte() == 1;
            campaign.InAppLink = parcel.readString();
            return campaign;
        }

        @Override
        public CampaignModel[] newArray(int size) {
            return new CampaignModel[size];
        }
    };

    @JsonIgnore
    private OnlineImage image;
    /**
     * Each call builds a new OnlineImage from imageUrl and the derived id and replaces the cached
     * field; imageUrl must be set, since createUniqueId calls replaceAll on it.
     */
    @JsonIgnore
    public OnlineImage createImage() {
        image = new OnlineImage(imageUrl,createUniqueId(), false);
        return image;
    }

    @JsonIgnore
    private String createUniqueId() {
        SATSLog.d(TAG, "campaignUrl= " + campaignUrl);

        // The greedy pattern removes everything through the last 'link/', so an image URL ending
        // in link/promo.aspx becomes promo.aspx, and the next step turns that into promo.
        String id = imageUrl.replaceAll(".*link/", ""); // Remove until link/
        id = id.replaceAll( ".aspx*", ""); // Remove .aspx

        SATSLog.d(TAG, id);

        return id;
    }

    @Override
    public String toString() {
        // String.valueOf prints 'null' when no image URL is set, instead of throwing.
        StringBuilder builder = new StringBuilder(String.valueOf(getImageUrl()));

        builder.append(" // InAppLinkActive= ");
        builder.append(inAppLinkActive);
        builder.append(" // InAppLink= ");
        builder.append(InAppLink);

        return builder.toString();
    }
}
