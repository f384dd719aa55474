/*
 * Bridges Google Play Billing to a Unity game. InitIAP must run first: it builds the billing
 * client, connects, and after a successful setup caches the product details for the given in-app
 * SKUs in vecSkuDetails. Pay looks a SKU up in that cache and opens the purchase screen. Results
 * arrive in the purchase listener, which consumes each completed purchase and reports success,
 * cancel or failure back to Unity through CallUnity. vecWaitConsumePurchase tracks purchases sent
 * for consumption, so each SKU can be reported once Play confirms it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class GoogleIAP
{
    /**
     * All state lives in instance fields, so InitIAP, Pay and the consume calls must all go
     * through the same object, such as this one.
     */
    public static GoogleIAP Instance = new GoogleIAP();
    public static void TestFun()
    {
        System.out.println("GoogleIAP::TestFun()");
    }

    /**
     * Pay later casts parent to Activity, so it must be an Activity for purchases to launch. sku
     * lists the product IDs whose details are fetched; if setup fails, vecSkuDetails stays empty
     * and Pay returns early.
     */
    public void InitIAP(Context parent,String[] sku,boolean bIsDebug)
    {
        this.parent = parent;
        m_bIsDebug = bIsDebug;
        billingClient=BillingClient.newBuilder(parent).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                if(m_bIsDebug)
                    System.out.println("GoogleIAP::onPurchasesUpdated(): 购买返回结果:" + billingResult.getResponseCode());
                // Success needs OK and a non-null list. Each PURCHASED entry is consumed and
                // reported by its SKU, while pending ones are skipped and get no callback.
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK&&list!=null)
                {
                    for(Purchase purchase :list){
                        if(purchase.getPurchaseState()!=Purchase.PurchaseState.PURCHASED)
                            continue;
                        ConsumePurchase(purchase);
                        System.out.println("GoogleIAP::JavaCallPaySuccess(): 购买返回结果:" + purchase.toString());
                        // JavaCallPaySuccess is sent right away, before the asynchronous consume
                        // finishes; JavaCallConsumePurchase comes later, from ConsumePurchase.
                        CallUnity("GoogleIAP", "JavaCallPaySuccess",purchase.getSku());
                    }
                }
                else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED)
                {
                    if(m_bIsDebug)
                        System.out.println("GoogleIAP::onPurchasesUpdated(): 用户取消内购");
                    // Cancel and error results carry no purchase, so the SKU stored by the last
                    // Pay call is reported instead; nothing is sent if Pay was never called.
                    if(_sku!=""){
                        CallUnity("GoogleIAP", "JavaCallPayCanceled",_sku);
                    }
                }else{
                    if(m_bIsDebug)
                        System.out.println("GoogleIAP::onPurchasesUpdated(): 内购发生错误code="+billingResult.getResponseCode());
                    if(_sku!=""){
                        CallUnity("GoogleIAP", "JavaCallPayFailed",_sku);
                    }
                }
            }
        }).enablePendingPurchases().build();
        // The connection is asynchronous and the SKU query runs only inside this callback, so a
        // Pay call made before it completes finds no details and does nothing.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(m_bIsDebug)
                    System.out.println("GoogleIAP::onBillingSetupFinished(): code:"+billingResult.getResponseCode()+" msg:"+billingResult.getDebugMessage());
                if(billingResult.getResponseCode() ==BillingClient.BillingResponseCode.OK){
                    List<String> skuList = Arrays.asList(sku);
                    SkuDetailsParams.Builder  builder = SkuDetailsParams.newBuilder();
                    builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // The cache is assigned before the response code is checked, which is
                            // why Pay tests it for null.
                            vecSkuDetails=list;
                            if(m_bIsDebug)
                                System.out.println("GoogleIAP::onSkuDetailsResponse(): code:"+billingResult.getResponseCode()+" msg:"+billingResult.getDebugMessage());
                            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK&&list!=null){
                                for(SkuDetails skuDetails:list){
                                    if(m_bIsDebug)
                                        System.out.println("GoogleIAP::onSkuDetailsResponse():  originalJson:"+skuDetails.getOriginalJson());
                                }
                            }
                        }
                    });


                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if(m_bIsDebug)
                    System.out.println("GoogleIAP::onBillingServiceDisconnected()");
            }
        });

    }

    Context parent;
    BillingClient billingClient;
    /**
     * SKU of the most recent Pay call, used to label cancel and failure callbacks.
     */
    private String _sku="";
    List<SkuDetails> vecSkuDetails=new LinkedList<SkuDetails>();
    /**
     * Purchases sent for consumption and not yet confirmed; the consume callback removes the entry
     * whose token matches.
     */
    List<Purchase> vecWaitConsumePurchase=new LinkedList<Purchase>();

    boolean m_bIsDebug=false;
    /**
     * Acknowledges a completed purchase that has not been acknowledged yet. Pending purchases are
     * left until they complete.
     */
    void handlePurchase(Purchase purchase){
        if(purchase.getPurchaseState()== Purchase.PurchaseState.PURCHASED){
            if(!purchase.isAcknowledged()){
                AcknowledgePurchaseParams acknowledgePurchaseParams= AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if(m_bIsDebug)
                            System.out.println("GoogleIAP::onAcknowledgePurchaseResponse(): code:"+billingResult.getResponseCode()+" msg:"+billingResult.getDebugMessage());
                    }
                });
            }
        }else if(purchase.getPurchaseState()==Purchase.PurchaseState.PENDING){
            //等待支付状态，暂不处理
        }

    }
    /**
     * An unknown SKU, or a cache still empty because setup or the query has not finished, makes
     * this return without any callback to Unity. The returned BillingResult only shows whether the
     * flow launched; the outcome arrives in the purchase listener.
     */
    void Pay(String  sku)
    {
        if(m_bIsDebug)
            System.out.println("GoogleIAP::Pay(): "+sku);
        _sku=sku;
        SkuDetails skuDetails=null;
        if(vecSkuDetails!=null)
        {
            for(int i=0;i<vecSkuDetails.size();++i)
            {
                if(vecSkuDetails.get(i).getSku().equals(sku))
                {
                    skuDetails=vecSkuDetails.get(i);
                    break;
                }
            }
        }
        if(skuDetails==null)
        {
            return;
        }
        BillingFlowParams billingFlowParams=BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // InitIAP accepts any Context, but this cast needs an Activity.
        BillingResult billingResult=billingClient.launchBillingFlow((Activity)parent,billingFlowParams);
        if(m_bIsDebug)
            System.out.println("GoogleIAP::Pay(): code:"+billingResult.getResponseCode()+" msg:"+billingResult.getDebugMessage());
    }

    /**
     * Synchronously reads the in-app purchases Play already holds and consumes each PURCHASED one,
     * so items bought but not yet consumed are delivered through JavaCallConsumePurchase.
     */
    void QueryPurchases()
    {
        Purchase.PurchasesResult purchasesResult=billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if(m_bIsDebug)
            System.out.println("GoogleIAP::QueryPurchases(): purchasesCode:"+purchasesResult.getResponseCode()+" code:"+purchasesResult.getBillingResult().getResponseCode()+" msg:"+purchasesResult.getBillingResult().getDebugMessage());

        if(purchasesResult.getPurchasesList()!=null)
            for(Purchase purchase: purchasesResult.getPurchasesList())
                if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED)
                    ConsumePurchase(purchase);
    }
    /**
     * The purchase is queued before consumeAsync is called, so the callback can map the returned
     * token back to its SKU.
     */
    void ConsumePurchase(Purchase purchase)
    {
        ConsumeParams consumeParams=ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        vecWaitConsumePurchase.add(purchase);
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if(m_bIsDebug)
                    System.out.println("GoogleIAP::onConsumeResponse(): code:"+billingResult.getResponseCode()+" msg:"+billingResult.getDebugMessage());
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    System.out.println("GoogleIAP::onConsumeResponse(): 发货:"+purchaseToken);
                    // Linear search by token. The matched SKU goes to Unity, and the entry is then
                    // dropped. A failed consume leaves the entry queued.
                    int i=0;
                    for(i=0;i<vecWaitConsumePurchase.size();++i)
                    {
                       if(vecWaitConsumePurchase.get(i).getPurchaseToken().equals(purchaseToken))
                       {
                           break;
                       }
                    }
                    CallUnity("GoogleIAP", "JavaCallConsumePurchase",vecWaitConsumePurchase.get(i).getSku());
                    vecWaitConsumePurchase.remove(i);
                }
            }
        });
    }

    /**
     * Calls the static UnityPlayer.UnitySendMessage through reflection; because the method is
     * static, invoke ignores its first argument. obj names the Unity GameObject, func the method
     * on it, and msg the string passed in. The listed reflection failures are printed, not thrown.
     */
    void CallUnity(String obj,String func,String msg)
    {
        try{
            Class<?> jc=Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessageMethod=jc.getMethod("UnitySendMessage",String.class,String.class,String.class);
            sendMessageMethod.invoke(jc,obj,func,msg);
        }
        catch(IllegalAccessException e)
        {
            System.out.println("GoogleIAP::CallUnity(): illegal method not found");
        }
        catch(InvocationTargetException e)
        {
            System.out.println("GoogleIAP::CallUnity(): invoke method not found");
        }
        catch(NoSuchMethodException e)
        {
            System.out.println("GoogleIAP::CallUnity(): unitysendmessage method not found");
        }
        catch(ClassNotFoundException e)
        {
            System.out.println("GoogleIAP::CallUnity(): unityplayer class not found");
        }
    }
    /**
     * Returns the country of the Unity activity's current locale, falling back to CN when the
     * activity can't be found or the locale is null. An empty country is returned as is.
     */
    public String getCountryCode() {
        if (_unityActivity == null) {
            getActivity();
        }
        if (_unityActivity == null) {
            return "CN";
        }

        Locale locale = getActivity().getResources().getConfiguration().locale;
        if (locale != null) {
            return locale.getCountry();
        }else{
            return "CN";
        }
    }

    private Activity _unityActivity;
    /**
     * Reads UnityPlayer's static currentActivity field by reflection and caches it. Failures leave
     * the cache null, so the lookup is tried again on the next call.
     */
    private Activity getActivity() {
        if (_unityActivity == null) {
            try {
                Class<?> classtype = Class
                        .forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity) classtype.getDeclaredField("currentActivity").get(classtype);
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }
}
