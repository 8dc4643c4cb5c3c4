/*
 * Collects bank card details (card number, holder name, ID number, expiry and phone) and a card
 * type picked from a radio group, then sends them to the presenter as a UnionCardDao. A click on
 * the add button reads and trims every field and stops at the first empty one. The filled record
 * goes to presenter.addUnionCard, and the presenter answers through addUnionCardSuccess, which
 * shows a toast and pops the back stack, or through fail, which only shows a toast. Every view and
 * id is resolved by name through MResources at runtime. The presenter is subscribed in onResume
 * and unsubscribed in onDestroy.
 */
package com.EldaLio.module.damep.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.EldaLio.module.BackBaseFragment;
import com.EldaLio.module.damep.contract.UnionCardContract;
import com.EldaLio.module.damep.presenter.UnionCardPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.remote.bean.UnionCardDao;
import com.EldaLio.utils.MResources;

public class UnionCardFragment extends BackBaseFragment implements UnionCardContract.View,View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Button AddBtn;
    private RadioButton cardRB;
    private EditText unioncardET;
    private EditText userNameET;
    private EditText idcardET;
    private EditText timeET;
    private EditText phoneET;
    private RadioGroup typeRG;
    private int cardType;
    private UnionCardContract.Presenter presenter;

    /**
     * The fragment keeps no reference to the presenter it creates here. Its presenter field is
     * filled only by setPresenter, and onResume, onDestroy and addUnionCard all depend on that
     * field.
     */
    public UnionCardFragment() {
        new UnionCardPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(MResources.resourceId(getActivity(),"l_frg_unioncard","layout"),container,false);
        initView(view);
        ((BaseAccountActivity)getActivity()).setTopTitle("验证银行卡信息");
        ((BaseAccountActivity)getActivity()).setBackImageVisibility(true);
        return view;
    }

    private void initView(View view){
        typeRG=(RadioGroup)view.findViewById(MResources.resourceId(getActivity(),"typeRG","id"));
        cardRB=(RadioButton)view.findViewById(MResources.resourceId(getActivity(),"cardRB","id"));
        unioncardET=(EditText)view.findViewById(MResources.resourceId(getActivity(),"unioncardET","id"));
        userNameET=(EditText)view.findViewById(MResources.resourceId(getActivity(),"userNameET","id"));
        idcardET=(EditText)view.findViewById(MResources.resourceId(getActivity(),"idcardET","id"));
        timeET=(EditText)view.findViewById(MResources.resourceId(getActivity(),"timeET","id"));
        phoneET=(EditText)view.findViewById(MResources.resourceId(getActivity(),"phoneET","id"));
        AddBtn=(Button)view.findViewById(MResources.resourceId(getActivity(),"AddBtn","id"));

        AddBtn.setOnClickListener(this);
        // The listener is attached before check() is called, so the check below already runs
        // onCheckedChanged once.
        typeRG.setOnCheckedChangeListener(this);
        typeRG.check(cardRB.getId());
        // After the check, the type is set to 1 directly. That matches the index-plus-one rule
        // when cardRB is the group's first child.
        cardType=1;
    }

    @Override
    public void onClick(View v) {
        int i=v.getId();
        // The button id is looked up by name again, the same way initView found the button.
        if(i==MResources.resourceId(getActivity(),"AddBtn","id")){
            addUnionCard();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The card type is the checked button's place in the group, counted from 1 as initView does.
        cardType = group.indexOfChild(group.findViewById(checkedId)) + 1;
    }

    private void addUnionCard(){
        String unioncard=unioncardET.getText().toString().trim();
        String userName=userNameET.getText().toString().trim();
        String idcard=idcardET.getText().toString().trim();
        String time=timeET.getText().toString().trim();
        String phone=phoneET.getText().toString().trim();
        // The checks run in field order and short-circuit, so only the first field for which
        // stringIsEmpty returns true passes its message on.
        if(stringIsEmpty(unioncard,"银行卡不能为空")||stringIsEmpty(userName,"持卡人姓名不能为空")||stringIsEmpty(idcard,"身份证不能为空")||
                stringIsEmpty(time,"有效期不能为空")||stringIsEmpty(phone,"手机号码不能为空")){
            return;
        }
        UnionCardDao unionCardDao=new UnionCardDao();
        unionCardDao.setCard(unioncard);
        unionCardDao.setName(userName);
        unionCardDao.setIDCard(idcard);
        unionCardDao.setExpDate(time);
        unionCardDao.setMobile(phone);
        unionCardDao.setType(cardType);
        // Trimmed values are sent, so a field holding only spaces counts as empty and never
        // reaches the presenter.
        presenter.addUnionCard(getActivity(),unionCardDao);
    }

    @Override
    public void setPresenter(UnionCardContract.Presenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void addUnionCardSuccess(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
        // Popping the back stack returns to the previous fragment once the card is added. On
        // failure the form stays open for another try.
        getFragmentManager().popBackStack();
    }

    @Override
    public void fail(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }


}
