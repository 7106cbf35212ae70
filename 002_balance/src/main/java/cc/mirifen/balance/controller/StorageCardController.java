/*
 * Serves the storage card endpoints under /storageCard; most handlers pass their bound parameters
 * straight to StorageCardManagerApi and return its BaseJsonVo. importCards instead starts 100
 * background threads that each call UserBalanceInterface.testRedisLock, and answers at once
 * without waiting for them.
 */
package cc.mirifen.balance.controller;

import cc.mirifen.balance.api.StorageCardManagerApi;
import cc.mirifen.balance.dto.StorageCardDTO;
import cc.mirifen.balance.iservice.account.UserBalanceInterface;
import cc.mirifen.balance.iservice.gift.GiftCardInterface;
import cc.mirifen.balance.iservice.storage.StorageCardInterface;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* Description:储值卡控制层
*/
@RestController
@RequestMapping("/storageCard")
public class StorageCardController {

private static final Logger log = LoggerFactory.getLogger(StorageCardController.class);

@Autowired
private StorageCardManagerApi storageCardManagerApi;

@Autowired
private StorageCardInterface storageCardInterface;
@Autowired
private GiftCardInterface giftCardInterface;
@Autowired
private UserBalanceInterface userBalanceInterface;


/**
 * Paged query; Spring binds request parameters into both PageForm and StorageCardDTO, and no HTTP
 * method is restricted.
 */
@RequestMapping("/findStorageCard")
public     BaseJsonVo   findStorageCard(PageForm pageForm, StorageCardDTO storageCardDTO){

        return  storageCardManagerApi.findStorageCard(pageForm,storageCardDTO);

        }

@RequestMapping("/saveStorageCard")
public   BaseJsonVo    saveStorageCard(StorageCardDTO storageCardDTO){

        return  storageCardManagerApi.saveStorageCard(storageCardDTO);

        }
/**
 * cardState is a primitive int, so omitting it fails the request rather than binding null.
 */
@RequestMapping("/invalidCard")
public     BaseJsonVo   invalidCard(String cardId,int cardState){

        return  storageCardManagerApi.invalidCard(cardId,cardState);

        }
@RequestMapping("/validationStorageInfo")
public    BaseJsonVo     validationStorageInfo(String giftTitle){

        return  storageCardManagerApi.validationStorageInfo(giftTitle);

        }
@RequestMapping("/getStorageCardByProId")
public   BaseJsonVo   getStorageCardByProId(String  proId){

        return  storageCardManagerApi.getStorageCardByProId(proId);

        }
    // Starts 100 threads that exercise the Redis lock concurrently; each gets its own number
    @RequestMapping("/importCards")
    public     BaseJsonVo   importCards(){
        for(int i = 0; i < 100; i++){
            // The anonymous Runnable can only capture effectively final locals, so the loop
            // counter is copied; n runs from 0 to 99.
            final int n = i;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every thread passes the same first argument "test" and differs only in n.
                    userBalanceInterface.testRedisLock("test",n);
                }
            }).start();
        }

        // Success is returned at once; the threads keep running after the response, and their
        // results or exceptions never reach the caller.
        return    BaseJsonVo.success(null);

    }
}
