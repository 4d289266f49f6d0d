/*
 * Requests an H5 recharge through Pay.rechargeH5 on a background AsyncTask, then acts on the
 * outcome on the main thread. The background step reduces the response to a status code: 10000 for
 * success, 10001 for a server error message, 10002 for no response and 10003 for an exception. It
 * also saves the result text or the error message in task fields that onPostExecute reads. Success
 * opens H5NoTitleHtml with the returned result, a server error shows a toast, and the other two
 * codes show nothing.
 */
package britenex.ydniu.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.Pay;

import java.util.concurrent.Executors;

public class RechargeByH5 {
    Context context;
    String returnUrl;
    String payData;
    String payKey;

    public RechargeByH5(Context mcontext,String returnUrl,String payData,String payKey){
        this.context=mcontext;
        this.payKey=payKey;
        this.payData=payData;
        this.returnUrl=returnUrl;
        GetReChargeMoneyByH5 task=new GetReChargeMoneyByH5();
        // Building the object starts the task. Each instance runs on a newly created cached thread
        // pool rather than the AsyncTask default executor, and the single empty argument is not
        // used by requestRecharge.
        task.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{""});

    }
    private class  GetReChargeMoneyByH5 extends AsyncTask{

        /**
         * Written on the background thread and read in onPostExecute. AsyncTask makes these writes
         * visible to the main thread before onPostExecute runs.
         */
        String errorMessage="";
        String resultJson="";

        @Override
        protected Object doInBackground(Object[] params) {
            return requestRecharge((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {

            handleResult((Integer)result);
        }

        protected Integer requestRecharge(String...args){
            try{

                AppCall call= Pay.rechargeH5(payKey, payData, "");
                if(call!=null){
                    // Success requires Error to be exactly the empty string; a null Error falls
                    // into the 10001 branch with a null message.
                    if("".equals(call.Error)){
                        resultJson=call.Result.toString();
                        return 10000;
                    }
                    else{
                        errorMessage=call.Error;
                        return 10001;
                    }
                }
                else{
                    return 10002;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 10003;
            }

        }

        protected  void handleResult(Integer result) {
            super.onPostExecute(result);

            if (10000 == result) {
                Intent zgforward = new Intent(context, H5NoTitleHtml.class);
                // The returned result string is passed as the page path, and returnUrl is passed
                // under the title key, which H5NoTitleHtml reads.
                zgforward.putExtra(AppStr.pathKey, resultJson);
                zgforward.putExtra(AppStr.titleKey, returnUrl);

                context.startActivity(zgforward);


            } else if (10001 == result) {
                ToastUtils.show(context, errorMessage);
            }

        }
    }
}
