/*
 * Both calls post multipart forms to the same path and differ in their text part names. The bank
 * call also sends an api_key header; the PAN call does not. Retrofit builds the implementation,
 * and each call returns the raw body for the caller to parse.
 */
package app.common;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** The KYC document uploads (bank account and PAN card), multipart posts with the card's picture. */
public interface ApiService {

    @Multipart
    @POST("webservices/upload_documents.php")
    Call<ResponseBody> uploadBankDetails(@Header("api_key") String apiKey, @Part MultipartBody.Part image,
                                         @Part("user_id") RequestBody userId, @Part("name") RequestBody name,
                                         @Part("account_no") RequestBody accountNo, @Part("re_account_no") RequestBody reAccountNo,
                                         @Part("ifsc") RequestBody ifsc, @Part("upi_id") RequestBody upiId,
                                         @Part("type") RequestBody type);

    @Multipart
    @POST("webservices/upload_documents.php")
    Call<ResponseBody> uploadPanDetails(@Part MultipartBody.Part image, @Part("user_id") RequestBody userId,
                                        @Part("pan_name") RequestBody name, @Part("pan_no") RequestBody panNo,
                                        @Part("pan_dob") RequestBody dob, @Part("pan_state") RequestBody state,
                                        @Part("type") RequestBody type);
}
